/*
 * Holds an IM access dataset configuration byte with three 2-bit size fields: IM id (bits 0-1),
 * access id (bits 2-3) and value id (bits 4-5). Each setter accepts only its defined values,
 * clears its own bits and ORs the new value in. Example: ACC_ID_SIZE_13 with VAL_ID_SIZE_16 gives
 * 4 | 16 = 20.
 */
package com.zenlelio.app.a1.service.sap;

public class SapImAccDatasetCfg {
    public static final byte IM_ID_SIZE_MASK = 3;
    /**
     * No setter writes these bits, so they stay 0, which is the 16-bit IM id size.
     */
    public static final byte IM_ID_SIZE_16 = 0;

    public static final byte ACC_ID_SIZE_MASK = 12;
    public static final byte ACC_ID_SIZE_DISABLED = 0;
    public static final byte ACC_ID_SIZE_13 = 4;

    public static final byte VAL_ID_SIZE_MASK = 48;
    public static final byte VAL_ID_SIZE_DISABLED = 0;
    public static final byte VAL_ID_SIZE_16 = 16;

    private byte config = 0;

    @SuppressWarnings("unused")
    private SapImAccDatasetCfg() {
    }

    public SapImAccDatasetCfg(byte acc_id_size_, byte val_id_size_) {
        set_acc_id_size(acc_id_size_);
        set_val_id_size(val_id_size_);
    }

    public byte get_config() {
        return config;
    }

    public void set_acc_id_size(byte size_) {
        if ((size_ != ACC_ID_SIZE_DISABLED) && (size_ != ACC_ID_SIZE_13)) {
            throw new IllegalArgumentException("invalid acc_id_size = " + size_);
        }

        // Clearing bits 2-3 first means the new size replaces the old one, and the other fields
        // are kept.
        this.config = (byte)((this.config & ~ACC_ID_SIZE_MASK) | size_);
    }

    public byte get_acc_id_size() {
        return (byte)(config & ACC_ID_SIZE_MASK);
    }

    public void set_val_id_size(byte size_) {
        if ((size_ != VAL_ID_SIZE_DISABLED) && (size_ != VAL_ID_SIZE_16)) {
            throw new IllegalArgumentException("invalid val_id_size = " + size_);
        }

        this.config = (byte) ((this.config & (~VAL_ID_SIZE_MASK)) | size_);
    }

    public byte get_val_id_size() {
        return (byte)(config & VAL_ID_SIZE_MASK);
    }
}
