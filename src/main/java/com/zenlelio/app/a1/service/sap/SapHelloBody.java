/*
 * Parses and builds the body of a hello message. The body starts with a fixed 12-byte header: API
 * version, a 3-byte configuration word, firmware type, firmware id, firmware version, device type
 * and device usage. Optional fields follow, and bits in that configuration word decide which ones
 * are present and how large they are. The byte constructor first runs check_body, which requires
 * the body length to equal exactly what the configuration announces, and then reads the optional
 * fields in a fixed order. serialize writes them back in the same order, and fields that are
 * absent read as 0, or null for im_type.
 */
package com.zenlelio.app.a1.service.sap;

import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

public class SapHelloBody extends SapBody implements I_SapHelloBody {
    private final short api_version;
    private final SapHelloConfiguration config;
    private final SapFirmwareType firmware_type;
    private final SapFirmwareId firmware_id;
    private final int firmware_version;
    private final SapDeviceType dev_type;
    private final SapDeviceUsage dev_usage;
    private final short dev_type_sub;
    private final int device_uid; // 24bit
    private final int current_device_id; // 16bit
    private final long current_object_id; // 64bit
    /**
     * Null when the configuration announces no IM size; im_id is then 0, and serialize clears the
     * IM size bits before writing.
     */
    private final SapImType im_type;
    private final int im_id; // 16bit
    private final int host_information; // 16bit

    /**
     * Builds a body from known values for sending; nothing here checks the optional values against
     * config, because serialize only emits the fields whose configuration bits are set.
     */
    public SapHelloBody(short api_version, SapHelloConfiguration config, SapFirmwareType firmware_type,
                        SapFirmwareId firmware_id, int firmware_version, SapDeviceType dev_type,
                        SapDeviceUsage dev_usage, short dev_type_sub, int device_uid, int current_device_id,
                        long current_object_id, SapImType im_type, int im_id, int host_information) {
        this.api_version = api_version;
        this.config = config;
        this.firmware_type = firmware_type;
        this.firmware_id = firmware_id;
        this.firmware_version = firmware_version;
        this.dev_type = dev_type;
        this.dev_usage = dev_usage;
        this.dev_type_sub = dev_type_sub;
        this.device_uid = device_uid;
        this.current_device_id = current_device_id;
        this.current_object_id = current_object_id;
        this.im_type = im_type;
        this.im_id = im_id;
        this.host_information = host_information;
    }

    /**
     * Parses a body that starts at offset and runs to the end of the array; the check_body result
     * is thrown first, so a frame that fails validation never produces a partly filled object.
     */
    public SapHelloBody(byte[] body, int offset) {
        IllegalArgumentException ex = check_body(body, offset);
        if (ex != null) {
            throw ex;
        }

        // Fixed header, relative to offset: byte 0 API version, 1-3 configuration, 4 firmware
        // type, 5-6 firmware id, 7-8 firmware version, 9-10 device type, 11 device usage.
        api_version = ByteUtils.toShort(body, offset, 1);
        config = new SapHelloConfiguration(ByteUtils.toInt(body, offset + 1, 3));
        firmware_type = new SapFirmwareType(SapFirmwareType.to_type(body[offset + 4]));
        firmware_id = new SapFirmwareId(ByteUtils.toShort(body, offset + 5));
        firmware_version = ByteUtils.toInt(body, offset + 7, 2);
        dev_type = new SapDeviceType(SapDeviceType.to_type(ByteUtils.toShort(body, offset + 9)));
        dev_usage = new SapDeviceUsage(SapDeviceUsage.to_usage(body[offset + 11]));

        // index walks through the optional fields; each is read only when its configuration bit is
        // set and enough bytes remain, and index then advances by that field's size so the next
        // field starts at the right byte.
        int index = offset + 12;
        // A body of exactly 12 bytes (the minimum check_body allows) carries no optional field, so
        // the else branch gives every field its default.
        if ((body.length - offset) > 12) {
            if (config.dev_type_sub_enabled()) {
                if (body.length >= index + 1) {
                    dev_type_sub = body[index];
                    index++;
                }
                else {
                    dev_type_sub = 0;
                }
            }
            else {
                dev_type_sub = 0;
            }

            // The size getters return -1 for an undefined bit pattern, which fails the > 0 test
            // and leaves the field at 0; a 24-bit uid advances index by 24 / 8 = 3 bytes.
            if ((config.get_device_uid_size_in_bit() > 0) && (body.length >= index + (config.get_device_uid_size_in_bit() / 8))) {
                device_uid = ByteUtils.toInt(body, index, 3);
                index += (config.get_device_uid_size_in_bit() / 8);
            }
            else {
                device_uid = 0;
            }

            if ((config.get_device_id_size_in_bit() > 0) &&  (body.length >= index + (config.get_device_id_size_in_bit() / 8))) {
                current_device_id = ByteUtils.toInt(body, index, 2);
                index += (config.get_device_id_size_in_bit() / 8);
            }
            else {
                current_device_id = 0;
            }

            // A 64-bit object id takes 64 / 8 = 8 bytes.
            if ((config.get_object_id_size_in_bit() > 0) && (body.length >= index + (config.get_object_id_size_in_bit() / 8))) {
                current_object_id = ByteUtils.toLong(body, index);
                index += (config.get_object_id_size_in_bit() / 8);
            }
            else {
                current_object_id = 0;
            }

            // The IM block is 3 bytes: one type byte followed by a 2-byte IM id.
            if ((config.get_im_size_in_bit() > 0) && (body.length >= index + 3)) {
                im_type = new SapImType(SapImType.to_im_type(body[index]));
                index++;

                im_id = ByteUtils.toInt(body, index, 2);
                index += 2;
            }
            else {
                im_type = null;
                im_id = 0;
            }

            // Host information is the last optional field, so index is not advanced after it.
            if (config.host_info_enabled() && (body.length >= index + 2)) {
                host_information = ByteUtils.toInt(body, index, 2);
            }
            else {
                host_information = 0;
            }
        }
        else {
            dev_type_sub = 0;
            device_uid = 0;
            current_device_id = 0;
            current_object_id = 0;
            im_type = null;
            im_id = 0;
            host_information = 0;
        }
    }

    /**
     * Returns the first problem found instead of throwing it, so the caller decides how to report
     * it; null means the frame passed. The body is everything from index_body_ to the end of
     * frame_ and must be 12 to 31 bytes long. Next, the configuration, firmware type, device type
     * and device usage must be known values. Last, the length must equal 12 plus the payload the
     * configuration announces.
     */
    public static IllegalArgumentException check_body(byte[] frame_, int index_body_) {
        int size = frame_.length - index_body_;
        if (size < 12 || size > 31) {
            return new IllegalArgumentException("invalid length of frame. Is=" + frame_.length + ". Must be between " + (index_body_ + 12) + " and " + (index_body_ + 31) + ".");
        }
        else if (!SapHelloConfiguration.config_is_ok(ByteUtils.toInt(frame_, index_body_ + 1, 3))) {
            return new IllegalArgumentException("config " + ByteUtils.toInt(frame_, index_body_ + 1, 3) + " is invalid.");
        }
        if (!SapFirmwareType.is_valid_type(frame_[index_body_ + 4])) {
            return new IllegalArgumentException("firmaware_type " + ByteUtils.toInt(frame_, index_body_ + 4, 3) + " is invalid.");
        }
        if (!SapDeviceType.is_valid_type(ByteUtils.toShort(frame_, index_body_ + 9))) {
            return new IllegalArgumentException("device type " + ByteUtils.toShort(frame_, index_body_ + 9) + " is invalid.");
        }
        if (!SapDeviceUsage.is_valid_usage(frame_[index_body_ + 11])) {
                return new IllegalArgumentException("device usage " + frame_[index_body_ + 11] + " is invalid.");
        }

        SapHelloConfiguration config_ = new SapHelloConfiguration(ByteUtils.toInt(frame_, index_body_ + 1, 3));
        // config_is_ok has already passed, so no size getter returns -1 here. With every option
        // on, the payload is 1 sub-type byte plus (16 + 24 + 64) / 8 = 13, plus 16 / 8 + 1 = 3 for
        // the IM block, plus 2 for host info, which gives 19. The body must then be 12 + 19 = 31
        // bytes, the upper bound checked above.
        int payload_size = ((config_.dev_type_sub_enabled() ? 1:0) +
                (config_.get_device_id_size_in_bit() + config_.get_device_uid_size_in_bit() + config_.get_object_id_size_in_bit()) / 8);
        if (config_.get_im_size_in_bit() > 0) {
            payload_size += ((config_.get_im_size_in_bit() / 8) + 1);
        }
        if (config_.host_info_enabled()) {
            payload_size += 2;
        }

        // The match must be exact, so any extra or missing byte after the announced fields rejects
        // the frame.
        if (frame_.length != index_body_ + 12 + payload_size) {
            return new IllegalArgumentException("framepayload is invalid.");
        }

        return null;
    }

    @Override
    public SapDeviceType get_dev_type() {
        return dev_type;
    }

    @Override
    public SapDeviceUsage get_dev_usage() {
        return dev_usage;
    }

    @Override
    public short get_dev_type_sub() {
        return dev_type_sub;
    }

    @Override
    public int get_current_device_id() {
        return current_device_id;
    }

    @Override
    public long get_current_object_id() {
        return current_object_id;
    }

    @Override
    public SapImType get_im_type() {
        return im_type;
    }

    @Override
    public int get_im_id() {
        return im_id;
    }

    @Override
    public int get_host_information() {
        return host_information;
    }

    @Override
    public short get_api_version() {
        return api_version;
    }

    @Override
    public SapHelloConfiguration get_config() {
        return config;
    }

    @Override
    public SapFirmwareType get_firmware_type() {
        return firmware_type;
    }

    @Override
    public SapFirmwareId get_firmware_id() {
        return firmware_id;
    }

    @Override
    public int get_firmware_version() {
        return firmware_version;
    }

    @Override
    public int get_device_uid() {
        return device_uid;
    }

    /**
     * Appends the body in the order the byte constructor reads it: the 12-byte header, then each
     * optional field whose configuration bit is set.
     */
    @Override
    public void serialize(ArrayList<Byte> frame) {
        // Keeps the configuration word in line with the bytes that follow: without an IM type, the
        // IM size bits are cleared so a reader does not expect the 3-byte IM block. This changes
        // the config object the body holds, which get_config also returns.
        if (this.im_type == null) {
            this.config.set_im_size(SapHelloConfiguration.IM_SIZE_NA);
        }

        frame.add((byte)api_version);
        config.serialize(frame);
        frame.add(this.firmware_type.get_type().get_type());
        ByteUtils.shortToBytes(this.firmware_id.get_id(), frame);
        ByteUtils.shortToBytes((short)this.firmware_version, frame);
        ByteUtils.shortToBytes(this.dev_type.getType().getType(), frame);
        frame.add(this.dev_usage.getUsage().getUsage());
        if (this.config.dev_type_sub_enabled()) {
            frame.add((byte)this.dev_type_sub);
        }
        if (this.config.get_device_uid_size_in_bit() != 0) {
            // The uid takes 3 bytes on the wire, so only the first three of the four bytes
            // intToBytes fills are appended.
            byte[] dest4int = new byte[4];
            ByteUtils.intToBytes(this.device_uid, dest4int, 0 /* offset */);
            frame.add(dest4int[0]);
            frame.add(dest4int[1]);
            frame.add(dest4int[2]);
        }
        if (this.config.get_device_id_size_in_bit() != 0) {
            ByteUtils.shortToBytes((short)this.current_device_id, frame);
        }
        if (this.config.get_object_id_size_in_bit() != 0) {
            ByteUtils.longToBytes(this.current_object_id, frame);
        }
        // The IM block needs both a type and the IM size bit; when im_type is null the bit was
        // cleared above, so the block is skipped.
        if ((this.im_type != null) && (this.config.get_im_size_in_bit() != 0)) {
            frame.add(this.im_type.get_type().get_type());
            ByteUtils.shortToBytes((short)this.im_id, frame);
        }
        if (this.config.host_info_enabled()) {
            ByteUtils.shortToBytes((short)this.host_information, frame);
        }
    }
}
