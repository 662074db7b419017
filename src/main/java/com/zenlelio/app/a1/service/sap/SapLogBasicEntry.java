package com.zenlelio.app.a1.service.sap;

import com.zenlelio.app.a1.utils.ByteUtils;

/**
 * One basic log entry. It starts with the same optional counter, time, event and FAILED-only
 * status/bind-id prefix as the access entry. An 18-byte tail follows: 2 year, 1 request usage, 2
 * request type, 2 request id, 1 config usage, 2 config id and 8 object id bytes. The entry is 23
 * bytes minimum and 35 maximum.
 */
public class SapLogBasicEntry {

    /**
     * @param raw_data log data
     * @param offset offset in bytes (raw_data.length >= offset >= 0) to check format.
     * @param log_snd_cfg
     * @return 0 if log data format is correct (and offset now set to the position of the next byte/new offset),
     *    < 0 if incorrect format (in this case, offset may contain new invalid offset value!)
     */
    public static int check_format (final byte[] raw_data, int[] offset, final SapLogSndCfg log_snd_cfg) {

        // Error codes: -1 empty data, -2 empty offset array, -3 negative offset, -4 offset past
        // the end, -5 too few bytes.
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

            // Unrecognised log types add no status bytes, matching the constructor's default
            // branch.
            default:
                break;
        }

        // year absolute + log request device usage + log request device type + log request device id
        // + log config device usage + log config device id + log config object id
        blocksize += 2 + 1 + 2 + 2 + 1 + 2 + 8;

        // Example: counter disabled with SUCCEED gives 5 + 18 = 23 bytes. Counter 32 with FAILED
        // gives 4 + 5 + 8 + 18 = 35 bytes.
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
    private final SapLogBasicEvent log_event;

    // statuscode
    private final int statuscode;

    // log bind id
    private final int log_bind_id;

    // year absolute
    private final int year_absolute;

    // log request device kind
    private final SapDeviceUsage request_from_du;

    // log request device type
    private final SapDeviceType request_from_dt;

    // log request devId
    private final int request_from_dev_id;

    // log config device kind
    private final SapDeviceUsage local_conf_du;

    // log config devId
    private final int local_conf_dev_id;

    // log config object id
    private final long local_conf_obj_id;

    /**
     * parses the first given type-logging entry.
     *
     * @param raw_data The received bytes.
     * @param offset    Offset within the given raw_data byte-buffer.
     * @throws Exception
     */
    public SapLogBasicEntry(final byte[] raw_data, final int[] offset, final SapLogSndCfg log_snd_cfg) throws Exception {

        if (offset.length < 1) {
            throw new IllegalArgumentException("offset.length < 1");
        }

        // The check runs on a copy, so the caller's offset stays put until parsing finishes.
        // Passing it guarantees every read below is in bounds.
        final int return_code = check_format(raw_data, new int[] {offset[0]}, log_snd_cfg);

        if (return_code != 0) {
            throw new Exception("Wrong format. Check format returns " + return_code);
        }

        // Relative to offset[0]. Any field added or reordered must change check_format's sum too.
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
        log_event = new SapLogBasicEvent(raw_data[offset[0] + byte_offset]);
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

        // year absolute
        year_absolute = ByteUtils.toInt(raw_data, offset[0] + byte_offset, 2);
        byte_offset += 2;
        // log request device usage
        request_from_du = new SapDeviceUsage(SapDeviceUsage.to_usage(raw_data[offset[0] + byte_offset]));
        byte_offset += 1;
        // log request device type
        request_from_dt = new SapDeviceType(SapDeviceType.to_type(ByteUtils.toShort(raw_data, offset[0] + byte_offset)));
        byte_offset += 2;
        // log request device id
        request_from_dev_id = ByteUtils.toInt(raw_data, offset[0] + byte_offset, 2);
        byte_offset += 2;
        // log config device usage
        local_conf_du = new SapDeviceUsage(SapDeviceUsage.to_usage(raw_data[offset[0] + byte_offset]));
        byte_offset += 1;
        // log config device id
        local_conf_dev_id = ByteUtils.toInt(raw_data, offset[0] + byte_offset, 2);
        byte_offset += 2;
        // log config object id
        local_conf_obj_id = ByteUtils.toLong(raw_data, offset[0] + byte_offset);
        byte_offset += 8;

        // Advanced only after all fields parsed successfully.
        offset[0] += byte_offset;
    }

    public long get_log_cnt_absolute() {
        return log_cnt_absolute;
    }

    public TimeDataRelative get_time_data() {
        return time_data;
    }

    public SapLogBasicEvent get_log_event() {
        return log_event;
    }

    public int get_statuscode() {
        return statuscode;
    }

    public int get_log_bind_id() {
        return log_bind_id;
    }

    public int get_year_absolute() {
        return year_absolute;
    }

    public SapDeviceUsage get_request_from_du() {
        return request_from_du;
    }

    public SapDeviceType get_request_from_dt() {
        return request_from_dt;
    }

    public int get_request_from_dev_id() {
        return request_from_dev_id;
    }

    public SapDeviceUsage get_local_conf_du() {
        return local_conf_du;
    }

    public int get_local_conf_dev_id() {
        return local_conf_dev_id;
    }

    public long get_local_conf_obj_id() {
        return local_conf_obj_id;
    }

    @Override
    public String toString() {
        return "SapLogBasicEntry{" +
                "log_cnt_absolute=" + log_cnt_absolute +
                ", time_data=" + time_data +
                ", log_event=" + log_event +
                ", statuscode=" + statuscode +
                ", log_bind_id=" + log_bind_id +
                ", year_absolute=" + year_absolute +
                ", request_from_du=" + request_from_du +
                ", request_from_dt=" + request_from_dt +
                ", request_from_dev_id=" + request_from_dev_id +
                ", local_conf_du=" + local_conf_du +
                ", local_conf_dev_id=" + local_conf_dev_id +
                ", local_conf_obj_id=" + local_conf_obj_id +
                '}';
    }
}
