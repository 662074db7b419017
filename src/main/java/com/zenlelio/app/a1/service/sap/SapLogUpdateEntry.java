/*
 * Parses one fixed-layout log update record from a byte array at offset[0], where the supplied log
 * configuration decides which optional fields are present. The constructor first validates the
 * length on a copy of the offset, then reads each field in record order. It finally advances the
 * caller's offset[0] past the record, so consecutive entries can be parsed from one buffer by
 * reusing the same one-element array. Parsed fields are final and exposed only through getters.
 */
package com.zenlelio.app.a1.service.sap;

import com.zenlelio.app.a1.utils.ByteUtils;

public class SapLogUpdateEntry {
    private final long log_cnt_absolute;
    private final TimeDataRelative time_data;
    private final SapLogUpdateEvent log_event;
    private final int statuscode;
    private final int log_bind_id;
    private final SapDeviceUsage dev_usage;
    private final SapDeviceType dev_type;
    private final int device_id;
    private final long revision_id_global;

    public SapLogUpdateEntry(byte[] data, int[] offset, SapLogSndCfg log_cfg) throws Exception {
        int length;

        if (offset.length < 1) {
            throw new IllegalArgumentException("offset.length < 1");
        }

        // check_format advances the offset it gets, so it is given a copy; passing offset directly
        // would move the caller's position before any field is read.
        int res = check_format(data, new int[] {offset[0]}, log_cfg);

        if (res != 0) {
            throw new Exception("Wrong format. Check format returns " + res);
        }

        // Only the 32-bit counter size stores a 4-byte counter at the start; with any other size
        // the counter reads as 0 and every later field starts 4 bytes earlier.
        if (log_cfg.get_log_cnt_abs_size() == SapLogSndCfg.LOG_CNT_ABS_SIZE_32) {
            this.log_cnt_absolute = ByteUtils.toLong(data, offset[0], 4);
            length = 4;
        } else {
            this.log_cnt_absolute = 0;
            length = 0;
        }

        this.time_data = new TimeDataRelative(ByteUtils.toLong(data, offset[0] + length, 4));
        length += 4;
        this.log_event = new SapLogUpdateEvent(data[offset[0] + length]);
        length += 1;

        // Only failed-type records carry a status code and a bind id, 4 bytes each; for other
        // types both stay 0.
        if (log_cfg.get_log_type() == SapLogSndCfg.LOG_TYPE_FAILED) {
            this.statuscode = ByteUtils.toInt(data, offset[0] + length);
            length += 4;
            this.log_bind_id = ByteUtils.toInt(data, offset[0] + length);
            length += 4;
        } else {
            this.statuscode = 0;
            this.log_bind_id = 0;
        }

        this.dev_usage = new SapDeviceUsage(SapDeviceUsage.to_usage(data[offset[0] + length]));
        length += 1;
        this.dev_type = new SapDeviceType(SapDeviceType.to_type(ByteUtils.toShort(data, offset[0] + length)));
        length += 2;
        this.device_id = ByteUtils.toInt(data, offset[0] + length, 2);
        length += 2;
        this.revision_id_global = ByteUtils.toLong(data, offset[0] + length, 4);
        length += 4;

        offset[0] += length;
    }

    /**
     * Returns 0 if the record fits, otherwise the code of the first failed check: -1 empty data,
     * -2 empty offset array, -3 negative offset, -4 offset beyond the end, -5 too few bytes. On
     * success offset[0] grows by the record length, 14 bytes with neither optional part and 26
     * with both. For example, offset 10 with both parts needs at least 36 bytes and leaves the
     * offset at 36.
     */
    public static int check_format(byte[] data, int[] offset, SapLogSndCfg log_cfg) {
        if (data.length == 0) {
            return -1;
        }

        if (offset.length < 1) {
            return -2;
        }

        if (offset[0] < 0) {
            return -3;
        }

        if (data.length < offset[0]) {
            return -4;
        }

        int offset_length = log_cfg.get_log_cnt_abs_size();
        if (offset_length == SapLogSndCfg.LOG_CNT_ABS_SIZE_32) {
            offset_length = 4;
        } else {
            offset_length = 0;
        }

        offset_length += 4 + 1;

        if (log_cfg.get_log_type() == SapLogSndCfg.LOG_TYPE_FAILED) {
            offset_length += 8;
        }

        offset_length += 1 + 2 + 2 + 4;

        if (data.length < offset[0] + offset_length) {
            return -5;
        }

        offset[0] += offset_length;

        return 0;
    }

    public long get_log_cnt_absolute() {
        return log_cnt_absolute;
    }

    public TimeDataRelative get_time_data() {
        return time_data;
    }

    public SapLogUpdateEvent get_log_event() {
        return log_event;
    }

    public int get_statuscode() {
        return statuscode;
    }

    public int get_log_bind_id() {
        return log_bind_id;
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

    public long get_revision_id_global() {
        return revision_id_global;
    }

    @Override
    public String toString() {
        return "SapLogUpdateEntry{" +
                "log_cnt_absolute=" + log_cnt_absolute +
                ", time_data=" + time_data +
                ", log_event=" + log_event +
                ", statuscode=" + statuscode +
                ", log_bind_id=" + log_bind_id +
                ", dev_usage=" + dev_usage +
                ", dev_type=" + dev_type +
                ", device_id=" + device_id +
                ", revision_id_global=" + revision_id_global +
                '}';
    }
}
