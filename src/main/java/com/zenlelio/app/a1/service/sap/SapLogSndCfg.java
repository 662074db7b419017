/*
 * Decodes a 32-bit log sending configuration into bit fields with fixed masks. The entry parsers
 * size their blocks from get_log_cnt_abs_size and get_log_type, and the other getters only expose
 * further fields.
 */
package com.zenlelio.app.a1.service.sap;

import com.zenlelio.app.a1.utils.ByteUtils;

public class SapLogSndCfg {

    /**
     * Most fields are two bits wide. The constants are field values left at the field's position,
     * not shifted down to bit 0.
     */
    public static final int LOG_CNT_IND_SIZE_32 = 0x01;

    public static final int LOG_CNT_ABS_SIZE_DSBLD = 0x00;
    public static final int LOG_CNT_ABS_SIZE_32 = 0x04;

    public static final int LOG_TYPE_SUCCEED = 0x00;
    public static final int LOG_TYPE_FAILED = 0x10;

    public static final int TIME_FORMAT_NA = 0x00;
    public static final int TIME_FORMAT_RELATIVE = 0x01 << 8;

    public static final int TIME_ABSOLUTE_NA = 0x00;
    public static final int TIME_ABSOLUTE_16 = 0x01 << 10;

    public static final int EVENT_SIZE_NA = 0x00;
    public static final int EVENT_SIZE_8 = 0x01 << 12;

    public static final int IM_INFO_NA = 0x00;
    public static final int IM_INFO_16 = 0x01 << 16;

    public static final int DEV_ID_NA = 0x00;
    public static final int DEV_ID_16 = 0x01 << 18;

    public static final int UID_SIZE_NA = 0x00;
    public static final int UID_SIZE_24 = 0x01 << 20;

    public static final int OBJECT_ID_SIZE_NA = 0x00;
    public static final int OBJECT_ID_SIZE_64 = 0x01 << 22;

    /**
     * A single flag at bit 7, outside the two-bit fields.
     */
    private static final int PREV_RIG_MASK = 0x80;

    private static final int LOG_CNT_IND_SIZE_MASK = 0x03;
    private static final int LOG_CNT_ABS_SIZE_MASK = 0x0C;
    private static final int LOG_TYPE_MASK = 0x30;
    private static final int TIME_FORMAT_MASK = 0x03 << 8;
    private static final int TIME_ABSOLUTE_MASK = 0x03 << 10;
    private static final int EVENT_SIZE_MASK = 0x03 << 12;
    private static final int IM_INFO_MASK = 0x03 << 16;
    private static final int DEV_ID_SIZE_MASK = 0x03 << 18;
    private static final int UID_SIZE_MASK = 0x03 << 20;
    private static final int OBJECT_ID_SIZE_MASK = 0x03 << 22;

    /**
     * The constructor stores any int without checking it.
     */
    private int config;

    public SapLogSndCfg(int config) {
        this.config = config;
    }

    /**
     * For example, config 0x14 gives 0x04 (LOG_CNT_ABS_SIZE_32). Unlisted values such as 0x08
     * reach the parsers' default branch, which reads no counter.
     */
    public int get_log_cnt_abs_size() {
        return config & LOG_CNT_ABS_SIZE_MASK;
    }

    /**
     * With config 0x14 this returns 0x10 (LOG_TYPE_FAILED). An access entry is then 4 + 5 + 8 + 3
     * = 20 bytes long.
     */
    public int get_log_type() {
        return config & LOG_TYPE_MASK;
    }

    public boolean contains_prev_rig () {
        return (config & PREV_RIG_MASK) != 0;
    }

    public int get_time_format() {
        return config & TIME_FORMAT_MASK;
    }

    public int get_time_absolute() {
        return config & TIME_ABSOLUTE_MASK;
    }

    public int get_event_size() {
        return config & EVENT_SIZE_MASK;
    }

    public int get_im_info() {
        return config & IM_INFO_MASK;
    }

    public int get_dev_id_size() {
        return config & DEV_ID_SIZE_MASK;
    }

    public int get_uid_size() {
        return config & UID_SIZE_MASK;
    }

    public int get_object_id_size() {
        return config & OBJECT_ID_SIZE_MASK;
    }

    @Override
    public String toString() {
        // Shows the whole raw word in hex rather than the decoded fields.
        return "SapLogSndCfg{" +
                "config=" + ByteUtils.intToHexString(config) +
                '}';
    }
}
