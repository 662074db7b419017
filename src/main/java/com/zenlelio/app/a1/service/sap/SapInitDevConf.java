/*
 * Packs the device-initialisation settings into one 16-bit value. The constructor accepts only the
 * listed constants and ORs them into config, and the getters read single fields back with private
 * masks. Every field sits in its own bit range, so the masks never overlap.
 */
package com.zenlelio.app.a1.service.sap;

public class SapInitDevConf {

    /**
     * Device id and object id each accept only one value, so bits 0 and 2 are set in every
     * instance.
     */
    public static final short DEVICE_ID_16 = 1;
    private static final short DEVICE_ID_MASK = 3;

    public static final short OBJECT_ID_64 = 4;
    private static final short OBJECT_ID_MASK = 12;

    public static final short FCT_RST_KEY_256 = 16;
    public static final short FCT_RST_KEY_DISABLED = 0;
    private static final short FCT_RST_KEY_MASK = 48;

    public static final short UPDATE_KEY_64 = 64;
    public static final short UPDATE_KEY_DISABLED = 0;
    private static final short UPDATE_KEY_MASK = 192;

    public static final short ADM_MODE_HOST = 0;
    public static final short ADM_MODE_CLIENT_REV_ID = 256;
    public static final short ADM_MODE_CLIENT_REV_LIST = 512;
    /**
     * The mask spans bits 8 to 10, but the constructor accepts only 0, 256 (bit 8) and 512 (bit
     * 9).
     */
    private static final short ADM_MODE_MASK = 1792;

    public static final short DEV_USAGE_DIASBLE = 0;
    public static final short DEV_USAGE_ENABLE = 1 << 11;
    private static final short DEV_USAGE_MASK = 1 << 11;

    public static final short UPD_FILE_SEC_CNF_DISABLED = 0;
    public static final short UPD_FILE_SEC_CNF_PLAIN = 1 << 12;
    public static final short UPD_FILE_SEC_CNF_256 = 1 << 13;
    /**
     * The mask spans bits 12 to 14, but only 0, bit 12 and bit 13 pass the constructor check.
     */
    private static final short UPD_FILE_SEC_CNF_MASK = 0x07 << 12;

    /**
     * Fixed at construction. Every accepted value fits in 15 bits, so the short never becomes
     * negative.
     */
    private final short config;

    /**
     * Every argument must be one of its allowed constants, so OR-ing them below cannot spill into
     * a neighbouring field. Any other value throws IllegalArgumentException. update_key_size is
     * checked against the UPDATE_KEY constants.
     */
    public SapInitDevConf (final short device_id_size,
                           final short object_id_size,
                           final short factory_reset_key_size,
                           final short update_key_size,
                           final short administration_mode,
                           boolean device_usage,
                           short update_file_sec_cnf) throws IllegalArgumentException {

        if (device_id_size != DEVICE_ID_16) {
            throw new IllegalArgumentException ("unknown device id size = " + device_id_size);
        }

        if (object_id_size != OBJECT_ID_64) {
            throw new IllegalArgumentException ("unknown object id size = " + object_id_size);
        }

        if (factory_reset_key_size != FCT_RST_KEY_DISABLED
                && factory_reset_key_size != FCT_RST_KEY_256) {
            throw new IllegalArgumentException ("unknown factory reset key size = " + factory_reset_key_size);
        }

        if (update_key_size != UPDATE_KEY_DISABLED
                && update_key_size != UPDATE_KEY_64) {
            throw new IllegalArgumentException ("unknown update key size = " + update_key_size);
        }

        if (administration_mode != ADM_MODE_HOST
                && administration_mode != ADM_MODE_CLIENT_REV_ID
                && administration_mode != ADM_MODE_CLIENT_REV_LIST) {
            throw new IllegalArgumentException ("unknown administration mode = " + administration_mode);
        }

        if (update_file_sec_cnf != UPD_FILE_SEC_CNF_DISABLED
                && update_file_sec_cnf != UPD_FILE_SEC_CNF_PLAIN
                && update_file_sec_cnf != UPD_FILE_SEC_CNF_256) {
            throw new IllegalArgumentException ("unknown update file security configuration = " + update_file_sec_cnf);
        }

        // Worked example with every option enabled: 1 | 4 | 16 | 64 | 256 | 2048 (usage) | 8192 =
        // 10581, or 0x2955.
        config = (short) (device_id_size | object_id_size | factory_reset_key_size
                | update_key_size | administration_mode
                | (device_usage ? DEV_USAGE_ENABLE : DEV_USAGE_DIASBLE)
                | update_file_sec_cnf);
    }

    public short get () {
        return config;
    }

    /**
     * These getters mask without shifting, so the results compare directly with the constants. For
     * example, an enabled update key returns 64, not 1.
     */
    public short get_factory_reset_key () {
        return (short) (config & FCT_RST_KEY_MASK);
    }

    public short get_update_key () {
        return (short) (config & UPDATE_KEY_MASK);
    }

    /**
     * True only when bit 11 was set, which happens when device_usage was true.
     */
    public boolean enable_device_usage () {
        return (config & DEV_USAGE_MASK) != 0;
    }

    public short get_update_file_sec_cnf () {
        return (short) (config & UPD_FILE_SEC_CNF_MASK);
    }
}
