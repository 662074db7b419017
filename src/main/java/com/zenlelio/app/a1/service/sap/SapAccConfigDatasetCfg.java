/*
 * Builds a short whose low byte holds four two-bit size fields: option id in bits 0–1, time group
 * in bits 2–3, date group in bits 4–5 and date-special group in bits 6–7. The public constructor
 * always sets the option id field to the 16-bit code. It accepts only the disabled or 16-bit code
 * for the time and date group fields, and leaves bits 6–7 at zero. The two getters mask their
 * field back out of the stored value.
 */
package com.zenlelio.app.a1.service.sap;

public class SapAccConfigDatasetCfg {
    public static final short ACC_OPTION_ID_SIZE_MASK = 0x03;
    public static final short ACC_OPTION_ID_SIZE_16 = 0x0001;
    public static final short ACC_OPTION_ID_SIZE_0 = 0x0000;

    public static final short ACL_TIMEGROUP_ID_SIZE_MASK = 0x0C;
    public static final short ACL_TIMEGROUP_ID_SIZE_16BIT = 0x0004;
    public static final short ACL_TIMEGROUP_ID_SIZE_DISABLED = 0x0000;

    public static final short ACL_DATEGROUP_ID_SIZE_MASK = 0x30;
    public static final short ACL_DATEGROUP_ID_SIZE_16BIT = 0x0010;
    public static final short ACL_DATEGROUP_ID_SIZE_DISABLED = 0x0000;

    public static final short ACL_DATESPEZIALGROUP_ID_SIZE_MASK = 0xC0;
    public static final short ACL_DATESPEZIALGROUP_ID_SIZE_16BIT = 0x0040;
    public static final short ACL_DATESPEZIALGROUP_ID_SIZE_DISABLED = 0x0000;

    private SapAccConfigDatasetCfg()
    {
    }

    private short config = 0;

    public SapAccConfigDatasetCfg(short timegroup_id_size, short dategroup_id_size)
    {
        // Callers must pass the constants themselves, not a plain bit count; e.g. 16 for the time
        // group is 0x10, matches neither 0x00 nor 0x04 and is rejected.
        if(timegroup_id_size != SapAccConfigDatasetCfg.ACL_TIMEGROUP_ID_SIZE_DISABLED && timegroup_id_size != SapAccConfigDatasetCfg.ACL_TIMEGROUP_ID_SIZE_16BIT)
        {
            throw new IllegalArgumentException("invalid timegroup_id_size = "+timegroup_id_size);
        }

        if(dategroup_id_size != SapAccConfigDatasetCfg.ACL_DATEGROUP_ID_SIZE_DISABLED && dategroup_id_size != SapAccConfigDatasetCfg.ACL_DATEGROUP_ID_SIZE_16BIT)
        {
            throw new IllegalArgumentException("invalid dategroup_id_size = "+dategroup_id_size);
        }

        // E.g. time group 0x0004 and date group 0x0010 give 0x0001|0x0004|0x0010 = 0x0015, which
        // get_timegroup_id_size() masks back to 0x0004.
        this.config = (short) (SapAccConfigDatasetCfg.ACC_OPTION_ID_SIZE_16 | timegroup_id_size | dategroup_id_size);
    }

    public short get_config()
    {
        return this.config;
    }

    /**
     * Liefert auch den Wert "ACL_TIMEGROUP_ID_SIZE_DISABLED"
     */
    public short get_timegroup_id_size()
    {
        return (short) (this.config & SapAccConfigDatasetCfg.ACL_TIMEGROUP_ID_SIZE_MASK);
    }

    /**
     * Liefert auch den Wert "ACL_DATEGROUP_ID_SIZE_DISABLED"
     */
    public short get_dategroup_id_size()
    {
        return (short) (this.config & SapAccConfigDatasetCfg.ACL_DATEGROUP_ID_SIZE_MASK);
    }
}
