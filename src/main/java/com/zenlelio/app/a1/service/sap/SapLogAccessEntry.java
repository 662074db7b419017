package com.zenlelio.app.a1.service.sap;

import com.zenlelio.app.a1.utils.ByteUtils;

/**
 * One access log entry. The layout is an optional 4-byte absolute counter (only for
 * LOG_CNT_ABS_SIZE_32), 4 time bytes and 1 event byte. For LOG_TYPE_FAILED, 4 status bytes and 4
 * bind id bytes follow. The entry ends with 1 medium type byte and 2 medium id bytes: 8 bytes
 * minimum, 20 maximum.
 */
public class SapLogAccessEntry {

    /**
     * @param raw_data log data
     * @param offset offset in bytes (raw_data.length >= offset >= 0) to check format.
     * @param log_snd_cfg
     * @return 0 if log data format is correct (and offset now set to the position of the next byte/new offset),
     *    < 0 if incorrect format (in this case, offset may contain new invalid offset value!)
     */
    public static int check_format (final byte[] raw_data, int[] offset, final SapLogSndCfg log_snd_cfg) {

        // Error codes: -1 empty data, -2 empty offset array, -3 negative offset, -4 offset past
        // the end, -5 too few bytes for the entry. A null raw_data or offset throws
        // NullPointerException.
        if (raw_data.length == 0) {
            return -1;
        }

        if (offset.length < 1) {
            return -2;
        }

        final int original_offset = offset[0];

        if (original_offset < 0) {
            return -3;
        }

        // An offset equal to the length passes here. It then fails with -5, since every entry
        // needs at least 8 bytes.
        if (raw_data.length < original_offset) {
            return -4;
        }

        int blocksize = 0;

        // log counter absolute
        switch (log_snd_cfg.get_log_cnt_abs_size()) {
            case SapLogSndCfg.LOG_CNT_ABS_SIZE_DSBLD:
                break;
            case SapLogSndCfg.LOG_CNT_ABS_SIZE_32:
                blocksize += 4;
                break;
            // Unknown counter sizes add no bytes. The constructor's default branch must stay in
            // step with this.
            default:
                break;
        }

        // time data + log event
        blocksize += 4 + 1;

        switch (log_snd_cfg.get_log_type()) {

            case SapLogSndCfg.LOG_TYPE_SUCCEED:
                // statuscode, log bind id size: NA
                break;

            case SapLogSndCfg.LOG_TYPE_FAILED:
                // statuscode + log bind id
                blocksize += 4 + 4;
                break;

            // Unrecognised log types, such as 0x20 or 0x30, are sized like LOG_TYPE_SUCCEED.
            default:
                break;
        }

        // medium type + medium id
        blocksize += 1 + 2;

        // Example: counter 32 with FAILED gives 4 + 5 + 8 + 3 = 20 bytes. An entry at offset 10
        // then needs a length of at least 30.
        if (raw_data.length < offset[0] + blocksize) {
            return -5;
        }

        // The offset is written only on success.
        offset[0] = original_offset + blocksize;
        return 0;
    }

    // attributes

    // log counter absolute
    private final long log_cnt_absolute;

    // time data
    private final TimeDataRelative time_data;

    // log event
    private final SapLogAccessEvent log_event;

    // statuscode
    private final int statuscode;

    // log bind id
    private final int log_bind_id;

    // medium type
    private final SapImType medium_type;

    // medium id
    private final int medium_id;

    /**
     * parses the first given type-Access log entry.
     *
     * @param raw_data The received bytes.
     * @param offset    Offset within the given raw_data byte-buffer.
     * @throws Exception
     */
    public SapLogAccessEntry (final byte[] raw_data, final int[] offset, final SapLogSndCfg log_snd_cfg) throws Exception {

        if (offset.length < 1) {
            throw new IllegalArgumentException("offset.length < 1");
        }

        // The check runs on a copy, so the caller's offset is not moved by validation. A passed
        // check guarantees that every read below stays in bounds.
        final int return_code = check_format(raw_data, new int[] {offset[0]}, log_snd_cfg);

        if (return_code != 0) {
            throw new Exception("Wrong format. Check format returns " + return_code);
        }

        // Relative to offset[0]. The read order must match the size sum in check_format.
        int byte_offset = 0;

        // log counter absolute
        switch (log_snd_cfg.get_log_cnt_abs_size()) {
            case SapLogSndCfg.LOG_CNT_ABS_SIZE_DSBLD:
                log_cnt_absolute = 0;
                break;
            case SapLogSndCfg.LOG_CNT_ABS_SIZE_32:
                log_cnt_absolute = ByteUtils.toLong(raw_data, offset[0], 4);
                byte_offset += 4;
                break;
            default:
                log_cnt_absolute = 0;
                break;
        }

        // time data + log event
        time_data = new TimeDataRelative(ByteUtils.toLong(raw_data, offset[0] + byte_offset, 4));
        byte_offset += 4;
        log_event = new SapLogAccessEvent(raw_data[offset[0] + byte_offset]);
        byte_offset += 1;

        switch (log_snd_cfg.get_log_type()) {

            case SapLogSndCfg.LOG_TYPE_SUCCEED:
                // statuscode, log bind id = NA
                statuscode = 0;
                log_bind_id = 0;
                break;

            case SapLogSndCfg.LOG_TYPE_FAILED:
                // statuscode
                statuscode = ByteUtils.toInt(raw_data, offset[0] + byte_offset);
                byte_offset += 4;
                // log bind id
                log_bind_id = ByteUtils.toInt(raw_data, offset[0] + byte_offset);
                byte_offset += 4;
                break;

            default:
                statuscode = 0;
                log_bind_id = 0;
                break;
        }

        // medium type + medium id
        medium_type = new SapImType(SapImType.to_im_type(raw_data[offset[0] + byte_offset]));
        byte_offset += 1;
        medium_id = ByteUtils.toInt(raw_data, offset[0] + byte_offset, 2);
        byte_offset += 2;

        // The caller's offset advances only after every field has parsed. An exception above
        // leaves it at the start of the entry.
        offset[0] += byte_offset;
    }

    public long get_log_cnt_absolute() {
        return log_cnt_absolute;
    }

    public TimeDataRelative get_time_data() {
        return time_data;
    }

    public SapLogAccessEvent get_log_event() {
        return log_event;
    }

    public int get_statuscode() {
        return statuscode;
    }

    public int get_log_bind_id() {
        return log_bind_id;
    }

    public SapImType get_medium_type() {
        return medium_type;
    }

    public int get_medium_id() {
        return medium_id;
    }

    @Override
    public String toString() {
        return "SapLogAccessEntry{" +
                "log_cnt_absolute=" + log_cnt_absolute +
                ", time_data=" + time_data +
                ", log_event=" + log_event +
                ", statuscode=" + statuscode +
                ", log_bind_id=" + log_bind_id +
                ", medium_type=" + medium_type +
                ", medium_id=" + medium_id +
                '}';
    }
}
