/*
 * Holds identification options as flag bits in one byte: bit 0 is signature, bit 1 is public-key
 * signature and bit 2 is certificate. The boolean constructor builds the byte from the three
 * flags. The byte constructor keeps a received byte as it is, including bits no getter reads, and
 * get_data returns it unchanged.
 */
package com.zenlelio.app.a1.service.sap;

public class SapIdentConfig {
    public static final byte SIGNATURE_ENABLE = 1;
    @SuppressWarnings("unused")
    public static final byte PUB_KEY_SIGNATURE_ENABLE = 2;
    @SuppressWarnings("unused")
    public static final byte CERTIFICATE_ENABLE = 4;

    private byte data;

    public SapIdentConfig(boolean signature_enable, boolean pub_key_signature_enable, boolean certificate_enable) {
        this.data = 0;
        if (signature_enable) {
            this.data |= SIGNATURE_ENABLE;
        }
        if (pub_key_signature_enable) {
            this.data |= PUB_KEY_SIGNATURE_ENABLE;
        }
        if (certificate_enable) {
            this.data |= CERTIFICATE_ENABLE;
        }
    }

    public SapIdentConfig(byte data_) {
        this.data = data_;
    }

    public boolean is_signature_enabled() {
        return (this.data & SIGNATURE_ENABLE) != 0;
    }

    public boolean is_pub_key_signature_enabled() {
        return (this.data & PUB_KEY_SIGNATURE_ENABLE) != 0;
    }

    public boolean is_certificate_enabled() {
        return (this.data & CERTIFICATE_ENABLE) != 0;
    }

    public byte get_data() {
        return data;
    }

    @Override
    public String toString() {
        // Example: data 5 prints as data = 5, with signature and certificate enabled and
        // public-key signature disabled.
        return String.format("SapIdentConfig{" + "data = %x, signature enabled =%s, pub key signature enabled" +
                        " =%s, signature certificate enabled =%s}", data,
                is_signature_enabled(), is_pub_key_signature_enabled(), is_certificate_enabled());
    }
}
