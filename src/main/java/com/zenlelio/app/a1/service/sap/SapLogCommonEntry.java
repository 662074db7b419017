package com.zenlelio.app.a1.service.sap;

import com.zenlelio.app.a1.utils.ByteUtils;

/**
 * One common log entry. It has an optional 4-byte counter, 4 time bytes and 1 source info byte.
 * For LOG_TYPE_FAILED, 4 status, 4 bind id and 4 extern peer status bytes follow. After that come
 * 1 message class, 1 message id, 1 usage, 2 type, 2 device id and 3 uid bytes. The entry is 15
 * bytes minimum and 31 maximum.
 */
public class SapLogCommonEntry {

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

        // time data + source info
        blocksize += 4 + 1;

        switch (log_snd_cfg.get_log_type()) {

            case SapLogSndCfg.LOG_TYPE_SUCCEED:
                // statuscode, log bind id, extern peer status size: NA
                break;

            case SapLogSndCfg.LOG_TYPE_FAILED:
                // statuscode + log bind id + extern peer status
                blocksize += 4 + 4 + 4;
                break;

            default:
                break;
        }

        // message class + message id
        blocksize += 1 + 1;

        // dev usage + dev type + device id + dev uid
        blocksize += 1 + 2 + 2 + 3;

        // Example: counter disabled with SUCCEED gives 5 + 2 + 8 = 15 bytes. Counter 32 with
        // FAILED gives 4 + 5 + 12 + 10 = 31 bytes.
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

    // log src info
    private final SapLogSourceInfo log_src_info;

    // statuscode
    private final int statuscode;

    // log bind id
    private final int log_bind_id;

    // extern Peer status
    private final int extern_peer_status_code;

    // message class
    private final byte message_class;

    // message id
    private final byte message_id;

    // dev kind
    private final SapDeviceUsage dev_usage;

    // dev type
    private final SapDeviceType dev_type;

    // dev id
    private final int device_id;

    // dev uid
    private final int device_uid;

    /**
     * parses the first given type-logging entry.
     *
     * @param raw_data The received bytes.
     * @param offset    Offset within the given raw_data byte-buffer.
     * @throws Exception
     */
    public SapLogCommonEntry(final byte[] raw_data, final int[] offset, final SapLogSndCfg log_snd_cfg) throws Exception {

        if (offset.length < 1) {
            throw new IllegalArgumentException("offset.length < 1");
        }

        // The check runs on a copy, so a failed check leaves the caller's offset unchanged. A
        // passed check guarantees the reads below stay in bounds.
        final int return_code = check_format(raw_data, new int[] {offset[0]}, log_snd_cfg);

        if (return_code != 0) {
            throw new Exception("Wrong format. Check format returns " + return_code);
        }

        // Relative to offset[0]. The read order must mirror the size sum in check_format.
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

        // time data + source info
        time_data = new TimeDataRelative(ByteUtils.toLong(raw_data, offset[0] + byte_offset, 4));
        byte_offset += 4;
        log_src_info = new SapLogSourceInfo(raw_data[offset[0] + byte_offset]);
        byte_offset += 1;

        switch (log_snd_cfg.get_log_type()) {

            case SapLogSndCfg.LOG_TYPE_SUCCEED:
                // statuscode, log bind id, extern peer status = NA
                statuscode = 0;
                log_bind_id = 0;
                extern_peer_status_code = 0;
                break;

            case SapLogSndCfg.LOG_TYPE_FAILED:
                // statuscode
                statuscode = ByteUtils.toInt(raw_data, offset[0] + byte_offset);
                byte_offset += 4;
                // log bind id
                log_bind_id = ByteUtils.toInt(raw_data, offset[0] + byte_offset);
                byte_offset += 4;
                // extern peer status
                extern_peer_status_code = ByteUtils.toInt(raw_data, offset[0] + byte_offset);
                byte_offset += 4;
                break;

            // Unrecognised log types read no status fields, matching check_format's default
            // branch.
            default:
                statuscode = 0;
                log_bind_id = 0;
                extern_peer_status_code = 0;
                break;
        }

        // message class
        message_class = raw_data[offset[0] + byte_offset];
        byte_offset += 1;
        // message id
        message_id = raw_data[offset[0] + byte_offset];
        byte_offset += 1;

        // dev usage
        dev_usage = new SapDeviceUsage(SapDeviceUsage.to_usage(raw_data[offset[0] + byte_offset]));
        byte_offset += 1;
        // dev type
        dev_type = new SapDeviceType(SapDeviceType.to_type(ByteUtils.toShort(raw_data, offset[0] + byte_offset)));
        byte_offset += 2;
        // device id
        device_id = ByteUtils.toInt(raw_data, offset[0] + byte_offset, 2);
        byte_offset += 2;
        // dev uid
        device_uid = ByteUtils.toInt(raw_data, offset[0] + byte_offset, 3);
        byte_offset += 3;

        // Advanced only after all fields parsed successfully.
        offset[0] += byte_offset;
    }

    public long get_log_cnt_absolute() {
        return log_cnt_absolute;
    }

    public TimeDataRelative get_time_data() {
        return time_data;
    }

    public SapLogSourceInfo get_log_src_info() {
        return log_src_info;
    }

    public int get_statuscode() {
        return statuscode;
    }

    public int get_log_bind_id() {
        return log_bind_id;
    }

    public int get_extern_peer_status_code() {
        return extern_peer_status_code;
    }

    public byte get_message_class() {
        return message_class;
    }

    public byte get_message_id() {
        return message_id;
    }

    public SapDeviceUsage get_dev_usage() {
        return dev_usage;
    }

    public SapDeviceType get_dev_type() {
        return dev_type;
    }

    public int get_device_id() {
        return device_id;
    }

    public int get_device_uid() {
        return device_uid;
    }

    @Override
    public String toString() {
        return "SapLogCommonEntry{" +
                "log_cnt_absolute=" + log_cnt_absolute +
                ", time_data=" + time_data +
                ", log_src_info=" + log_src_info +
                ", statuscode=" + statuscode +
                ", log_bind_id=" + log_bind_id +
                ", extern_peer_status_code=" + extern_peer_status_code +
                ", message_class=" + message_class +
                ", message_id=" + message_id +
                ", dev_usage=" + dev_usage +
                ", dev_type=" + dev_type +
                ", device_id=" + device_id +
                ", device_uid=" + device_uid +
                '}';
    }
}
