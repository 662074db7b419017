/*
 * Wraps the hello configuration word, an int whose bit fields set the device id, device uid and
 * object id sizes, behavior, the update flag, device mode, IM access mode, IM size, and the host
 * info and device sub-type flags. The checked constructor validates each field and ORs them
 * together. The int constructor takes a word unchecked, so config_is_ok is the static test for
 * received words. The size getters turn bit patterns into field widths in bits, which SapHelloBody
 * uses to decide which optional fields follow, and serialize emits the word as three bytes.
 */
package com.zenlelio.app.a1.service.sap;

import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

/**
 * Bits of the configuration:
 * y: device id size (0 + 1)
 * 6d: device uid size (2 + 3)
 * o: object id size (4 + 5)
 * b: behavior mode (6 + 7)
 * u: update available (8)
 * d: device mode (9 + 10 + 11)
 * i: im access mode (12 + 13 + 14)
 * s: im size (15 + 16 + 17)
 * h: host info (18)
 * t: device type sub (19)
 */
public class SapHelloConfiguration {
    /**
     * Not final, because set_im_size rewrites the IM size bits in place.
     */
    private int config;

    /**
     * Bit 8 (256) is a single flag, and config_is_ok does not check it.
     */
    public static final int UPDATE_AVAILABLE = 256;
    public static final int NO_UPDATE_AVAILABLE = 0;
    private static final int UPDATE_MASK = 256;

    /**
     * Bits 4 and 5; only 0 and 16 (bit 4 alone) are defined, so 32 or 48 makes
     * get_object_id_size_in_bit return -1.
     */
    public static final int OBJECT_ID_64 = 16;
    public static final int OBJECT_ID_DISABLED = 0;
    private static final int OBJECT_ID_MASK = 48;

    /**
     * Bits 2 and 3; only 0 and 4 (bit 2 alone) are defined, and 8 or 12 makes
     * get_device_uid_size_in_bit return -1.
     */
    public static final int DEVICE_UID_24 = 4;
    public static final int DEVICE_UID_DISABLED = 0;
    private static final int DEVICE_UID_MASK = 12;

    /**
     * Bits 0 and 1; only 0 and 1 are defined, and 2 or 3 makes get_device_id_size_in_bit return
     * -1.
     */
    public static final int DEVICE_ID_16 = 1;
    public static final int DEVICE_ID_DISABLED = 0;
    private static final int DEVICE_ID_MASK = 3;

    public static final int DEVICE_MODE_DEFAULT = 0;
    /**
     * Bits 9 to 11: selective is bit 9 (512), long range is bit 10 (1024) and debug is both
     * (1536). Bit 11 is in the mask but no defined mode uses it, so config_is_ok rejects any word
     * that sets it.
     */
    public static final int DEVICE_MODE_DEBUG = 512 + 1024;
    private static final int DEV_MODE_MASK = 512 + 1024 + 2048;
    public static final int DEVICE_MODE_SELECTIVE = 512;
    public static final int DEVICE_MODE_LONG_RANGE = 1024;

    /**
     * Bits 6 and 7; 192, with both bits set, is not a defined behavior.
     */
    public static final int BEHAVIOR_CLIENT = 0;
    public static final int BEHAVIOR_HOST_NO_JOB_AVAILABLE = 64;
    public static final int BEHAVIOR_HOST_JOB_AVAILABLE = 128;
    private static final int BEHAVIOR_MASK = 192;

    /**
     * Bits 15 to 17; the 16-bit IM size is bit 15 alone (32768).
     */
    public static final int IM_SIZE_NA = 0;
    public static final int IM_SIZE_16 = 1024 * 32;
    private static final int IM_SIZE_MASK = IM_SIZE_16 + (64 * 1024) + (128 * 1024);

    /**
     * Bits 12 to 14: IM_ACCESS_MANUAL is 4096, IM_ACCESS_SMARTGO 8192, and IM_ACCESS_EXT_FCT
     * 12288, which is both lower bits; bit 14 is in the mask but no defined mode uses it.
     */
    public static final int IM_ACCESS_NOT_WANTED = 0;
    public static final int IM_ACCESS_MANUAL = 1024 * 4;
    public static final int IM_ACCESS_SMARTGO = 1024 * 8;
    public static final int IM_ACCESS_EXT_FCT = 1024 * 12;
    private static final int ACCESS_MODE_MASK = 1024 * 28;

    /**
     * Bit 18 (262144) announces a 2-byte host information field, and bit 19 below (524288)
     * announces a 1-byte device sub-type field; config_is_ok checks neither flag.
     */
    private static final int HOST_INFO_MASK = 1024 * 256;

    private static final int DEV_TYPE_SUB_MASK = 1024 * 512;

    /**
     *
     * @param device_id_size one of {@link #DEVICE_ID_16} or {@link #DEVICE_ID_DISABLED}
     * @param device_uid_size one of {@link #DEVICE_UID_24} or {@link #DEVICE_UID_DISABLED}
     * @param object_id_size one of {@link #OBJECT_ID_64} or {@link #OBJECT_ID_DISABLED}
     * @param behavior one of {@link #BEHAVIOR_CLIENT} or {@link #BEHAVIOR_HOST_NO_JOB_AVAILABLE} or {@link #BEHAVIOR_HOST_JOB_AVAILABLE}
     * @param update_available update available
     * @param device_mode one of {@link #DEVICE_MODE_DEFAULT} or {@link #DEVICE_MODE_DEBUG} or
     *                           {@link #DEVICE_MODE_SELECTIVE} or {@link #DEVICE_MODE_LONG_RANGE}
     * @param im_access_mode one of {@link #IM_ACCESS_NOT_WANTED} or {@link #IM_ACCESS_MANUAL} or {@link #IM_ACCESS_SMARTGO} or
     *                               {@link #IM_ACCESS_EXT_FCT}
     * @param im_size one of {@link #IM_SIZE_NA} or {@link #IM_SIZE_16}
     * @param host_info_enabled host info enabled
     * @param dev_type_sub_enabled device type sub enabled
     * @throws java.lang.IllegalArgumentException if parameters are not correct
     */
    public SapHelloConfiguration(int device_id_size, int device_uid_size, int object_id_size, int behavior,
                                 boolean update_available, int device_mode, int im_access_mode, int im_size,
                                 boolean host_info_enabled, boolean dev_type_sub_enabled) {
        if ((device_id_size != DEVICE_ID_DISABLED) && (device_id_size != DEVICE_ID_16)) {
            throw new IllegalArgumentException("unknown device id size = " + device_id_size);
        }

        if ((device_uid_size != DEVICE_UID_DISABLED) && (device_uid_size != DEVICE_UID_24)) {
            throw new IllegalArgumentException("unknown device uid size = " + device_uid_size);
        }

        if ((object_id_size != OBJECT_ID_DISABLED) && (object_id_size != OBJECT_ID_64)) {
            throw new IllegalArgumentException("unknown object id size = " + object_id_size);
        }

        if ((behavior != BEHAVIOR_CLIENT) && (behavior != BEHAVIOR_HOST_NO_JOB_AVAILABLE) && (behavior != BEHAVIOR_HOST_JOB_AVAILABLE)) {
            throw new IllegalArgumentException("unknown behavior = " + behavior);
        }

        if ((device_mode != DEVICE_MODE_DEFAULT) && (device_mode != DEVICE_MODE_SELECTIVE) && (device_mode != DEVICE_MODE_LONG_RANGE)
        && (device_mode != DEVICE_MODE_DEBUG)) {
            throw new IllegalArgumentException("unknown device mode = " + device_mode);
        }

        if ((im_access_mode != IM_ACCESS_NOT_WANTED) && (im_access_mode != IM_ACCESS_MANUAL) && (im_access_mode != IM_ACCESS_SMARTGO)
                && (im_access_mode != IM_ACCESS_EXT_FCT)) {
                throw new IllegalArgumentException("unknown im_access mode = " + im_access_mode);
        }

        if ((im_size != IM_SIZE_NA) && (im_size != IM_SIZE_16)) {
            throw new IllegalArgumentException("unknown im size = " + im_size);
        }

        // Each argument is already a value at its own bit position, so ORing them builds the word.
        // Example: DEVICE_ID_16 (1) | DEVICE_UID_24 (4) | OBJECT_ID_64 (16), with everything else
        // off, gives 21.
        this.config = device_id_size | device_uid_size | object_id_size | behavior |
              (update_available ? UPDATE_AVAILABLE:NO_UPDATE_AVAILABLE) | device_mode | im_access_mode | im_size |
              (host_info_enabled ? HOST_INFO_MASK:0) | (dev_type_sub_enabled ? DEV_TYPE_SUB_MASK:0);
    }

    /**
     * Stores a received word unchecked; undefined patterns make the size getters return -1, so
     * callers test it with config_is_ok first.
     */
    public SapHelloConfiguration(int config_) {
        this.config = config_;
    }

    public int get() {
        return config;
    }

    public void serialize(ArrayList<Byte> frame) {
        // Three bytes is the width SapHelloBody reads the word at; dest[3] is never appended.
        byte[] dest = new byte[4];
        ByteUtils.intToBytes(this.config, dest, 0 /* offset */);

        // Only three bytes are written
        frame.add(dest[0]);
        frame.add(dest[1]);
        frame.add(dest[2]);
    }

    public boolean host_info_enabled() {
        return (this.config & HOST_INFO_MASK) > 0;
    }

    public boolean dev_type_sub_enabled() {
        return (this.config & DEV_TYPE_SUB_MASK) > 0;
    }

    /**
     * Returns 0 or 16, or -1 for the undefined patterns 2 and 3.
     */
    public int get_device_id_size_in_bit() {
        switch (config & DEVICE_ID_MASK) {
            case DEVICE_ID_DISABLED:
                return 0;
            case DEVICE_ID_16:
                return 16;
            default:
                return -1;

        }
    }

    public int get_device_uid_size_in_bit() {
        switch (config & DEVICE_UID_MASK) {
            case DEVICE_UID_DISABLED:
                return 0;
            case DEVICE_UID_24:
                return 24;
            default:
                return -1;
        }
    }

    public int get_object_id_size_in_bit() {
        switch (config & OBJECT_ID_MASK) {
            case OBJECT_ID_DISABLED:
                return 0;
            case OBJECT_ID_64:
                return 64;
            default:
                return -1;
        }
    }

    /**
     * Clears bits 15 to 17 before ORing in the new value, so any earlier IM size, even an
     * undefined pattern, is replaced while the other fields stay as they are.
     */
    public void set_im_size(int im_size) {
        if ((im_size != IM_SIZE_NA) && (im_size != IM_SIZE_16)) {
            throw new IllegalArgumentException("invalid im_size = " + im_size);
        }

        this.config &= ~IM_SIZE_MASK;
        this.config |= im_size;
    }

    public int get_im_size_in_bit() {
        switch (this.config & IM_SIZE_MASK) {
            case IM_SIZE_NA:
                return 0;
            case IM_SIZE_16:
                return 16;
            default:
                return -1;
        }
    }

    /**
     * Returns the raw masked value (0, 64, 128, or 192 for an unchecked word), to compare against
     * the BEHAVIOR_ constants.
     */
    public int get_behavior() {
        return this.config & BEHAVIOR_MASK;
    }

    /**
     * Accepts a word only when every multi-bit field holds a defined value; bit 8, the flags at
     * bits 18 and 19, and all bits above 19 are not checked. Example: 21 passes, while 2 fails
     * because device id pattern 2 is undefined.
     */
    public static boolean config_is_ok(int config_) {
        int dev_id = (config_ & DEVICE_ID_MASK); // Bit 0..1
        int dev_uid = (config_ & DEVICE_UID_MASK); // Bit 2..3
        int obj_id = (config_ & OBJECT_ID_MASK); // Bit 4..5
        int behavior = (config_ & BEHAVIOR_MASK); // Bit 6..7
        int dev_mode = (config_ & DEV_MODE_MASK); // Bit 9..11
        int im_access = (config_ & ACCESS_MODE_MASK); // Bit 12..14
        int im_size = (config_ & IM_SIZE_MASK); // Bit 15..17

        return ((dev_id == DEVICE_ID_DISABLED) || (dev_id == DEVICE_ID_16)) && ((dev_uid == DEVICE_UID_24)
                || (dev_uid == DEVICE_UID_DISABLED)) && ((obj_id == OBJECT_ID_DISABLED) || (obj_id == OBJECT_ID_64))
                && ((behavior == BEHAVIOR_CLIENT) || (behavior == BEHAVIOR_HOST_NO_JOB_AVAILABLE)
                || (behavior == BEHAVIOR_HOST_JOB_AVAILABLE)) && ((dev_mode == DEVICE_MODE_DEBUG)
                || (dev_mode == DEVICE_MODE_SELECTIVE) || (dev_mode == DEVICE_MODE_LONG_RANGE)
                || (dev_mode == DEVICE_MODE_DEFAULT)) && ((im_access == IM_ACCESS_MANUAL)
                || (im_access == IM_ACCESS_SMARTGO) || (im_access == IM_ACCESS_EXT_FCT) || (im_access == IM_ACCESS_NOT_WANTED))
                && ((im_size == IM_SIZE_16) || (im_size == IM_SIZE_NA));
    }
}
