/*
 * Holds a generation configuration byte: bits 0 and 1 choose own (0) or coupled (1) generation,
 * and bit 2 flags a device data TLV. set_generate replaces the whole byte, so the constructors
 * call it before set_dev_data_tlv_enabled; the opposite order would lose the flag.
 */
package com.zenlelio.app.a1.service.sap;

public class SapIdentGenDevCfg {
    public static final byte GENERATE_OWN = 0;
    public static final byte GENERATE_COUPLED = 1;
    public static final byte GENERATE_MASK = 3;
    public static final byte DEVICE_DATA_TLV_MASK = 4;

    private byte data;

    @SuppressWarnings("unused")
    private SapIdentGenDevCfg() {
    }

    public SapIdentGenDevCfg(byte generate_, boolean dev_data_tlv_enabled_) {
        set_generate(generate_);
        set_dev_data_tlv_enabled(dev_data_tlv_enabled_);
    }

    public SapIdentGenDevCfg(byte data_) {
        // Generate patterns 2 and 3 make set_generate throw, and bits above bit 2 are dropped.
        // Example: 0x05 keeps generate 1 and the TLV flag.
        set_generate((byte)(data_ & GENERATE_MASK));
        set_dev_data_tlv_enabled((data_ & DEVICE_DATA_TLV_MASK) != 0);
    }

    public byte get_generate() {
        return (byte)(data & GENERATE_MASK);
    }

    public void set_generate(byte generate_) {
        switch (generate_) {
            case GENERATE_OWN:
            case GENERATE_COUPLED:
                // Overwrites the whole byte, which clears the device data TLV bit.
                this.data = generate_;
                break;
            default:
                throw new IllegalArgumentException("unknown generate = " + generate_);
        }
    }

    public boolean is_dev_data_tlv_enabled() {
        return (this.data & DEVICE_DATA_TLV_MASK) != 0;
    }

    public void set_dev_data_tlv_enabled(boolean en) {
        if (en) {
            this.data |= DEVICE_DATA_TLV_MASK;
        }
        else {
            this.data &= ~DEVICE_DATA_TLV_MASK;
        }
    }

    public byte get_data() {
        return data;
    }

    /**
     * Stores the byte unchecked, unlike the constructors.
     */
    public void set_data(byte data_) {
        this.data = data_;
    }

    /**
     * Checks only the generate bits. Example: 6 gives 6 & 3 = 2 and fails, while 5 gives 1 and
     * passes.
     */
    public static boolean is_valid_cfg(byte cfg) {
        cfg = (byte)(cfg & GENERATE_MASK);
        return ((cfg == GENERATE_OWN) || (cfg == GENERATE_COUPLED));
    }
}
