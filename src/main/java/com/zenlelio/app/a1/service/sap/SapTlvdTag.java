/*
 * Wraps a TLV tag number held as a ULEB128 value and accepts only numbers listed in the TlvdTag
 * enum. check_tag decodes and validates, returning only the next offset, while set does the same
 * and then keeps the value; both reject unknown numbers with IllegalArgumentException. get_tag
 * maps the stored number back to its enum constant. equals and hashCode both go through the
 * wrapped ULEB128, so tags parsed from bytes compare equal to tags built from the enum when their
 * ULEB128 values are equal.
 */
package com.zenlelio.app.a1.service.sap;

import com.zenlelio.app.a1.utils.ULeb128;

import java.util.ArrayList;
import java.util.Objects;

public class SapTlvdTag {
    private ULeb128 value = null;

    /**
     * The codes are sparse, so validity is decided by searching this list rather than by a range
     * check.
     */
    public enum TlvdTag {
        VERSION(1),
        TIDA_RELATIV(2),
        SECRET_KEY(10),
        PUBLIC_KEY(11),
        IM_TYPE(40),
        IM_ID(41),
        SFS_AES_KEY(50),
        STP_SECRET_KEY(51),
        STP_PUBLIC_KEY(52),
        RFU16_KEY(53),
        RFU32_KEY(54),
        LOG_AES_KEY(55),
        IDENT(60),
        IDENT_CERT(61),
        IDENT_SIGN(62),
        IDENT_SIGN_PK(63),
        IDENT_VERIFY(67),
        CERT_CFG(70),
        CERT_ORIGIN(71),
        CERT_USAGE(72),
        CERT_UID(73),
        CERT_AUTH_UID(74),
        CERT_COMPANY_UID(75),
        CERT_PRODUCT_LINE_UID(76),
        DEVICE_TRUST(90),
        DEVICE_TYPE(100),
        DEVICE_ID(101),
        DEVICE_UID(102),
        DEVICE_OBJECT_ID(103),
        DEVICE_STATE(104),
        DEVICE_USAGE(105),
        DEVICE_ADM_MODE(106),
        DEVICE_YEAR_ABSOLUTE(107),
        DEVICE_LOG_ABSOLUTE_RIG(108),
        TDEV_UPTIME(116),
        TREV_ID_GLOBAL(117),
        DEVICE_FACTORY_RST_KEY(120),
        DEVICE_UPDATE_KEY(121),
        DEVICE_UPDATE_FILE_KEY(122),
        DEVICE_CONTROL_PUBLIC_KEY_OR_COUPLED_PK(123),
        DEVFCT_CLASS_CFG(150),
        DEVFCT_DEVTYPE_CFG(151),
        DEVFCT_GRP_AVAIALBLE(152),
        PROD_REFERENCE(200),
        HW_INFO(201),
        PROD_INFO(202),
        PCB_INFO(203),
        FW_INFO(204),
        ASM_VARIANT_ID(205),
        PROD_CREATE_DATE(206),
        TBATT_TYPE(220),
        TBATT_VOLT_IDLE(221),
        TBATT_VOLT_LOAD(222);

        private int value;

        private TlvdTag(int value) {
            this.value = value;
        }

        public int get_value() {
            return value;
        }

        public void set_tag(int value) {
            this.value = value;
        }
    }

    public SapTlvdTag() {
    }

    public SapTlvdTag(TlvdTag tag) {
        this.value = new ULeb128(tag.get_value());
    }

    /**
     * Linear scan over all constants; numbers not listed, such as 3 or 64, give false.
     */
    public static boolean is_valid_tlvd_tag(int tlvd_tag) {
        boolean is_valid = false;

        for (TlvdTag item_tlvd_tag : TlvdTag.values()) {

            if (tlvd_tag == item_tlvd_tag.get_value()) {
                is_valid = true;
                break;
            }
        }

        return is_valid;
    }

    public static int check_tag(byte[] data, int offset) throws IllegalArgumentException {
        ULeb128 check_value = new ULeb128();
        offset = check_value.set_value(data, offset);

        // The decoded value is cast to int before the lookup.
        if (!SapTlvdTag.is_valid_tlvd_tag((int)check_value.get_long_value())) {
            throw new IllegalArgumentException("cert tag with value " + check_value + " is unknown.");
        }

        return offset;
    }

    public ULeb128 get() {
        return value;
    }

    public int set(byte[] data, int offset) throws IllegalArgumentException {
        ULeb128 next_value = new ULeb128();
        offset = next_value.set_value(data, offset);

        // The value is stored only after it passes validation, so an unknown number leaves the
        // previous tag in place.
        if (! is_valid_tlvd_tag((int)next_value.get_long_value())) {
            throw new IllegalArgumentException("cert tag with value " + next_value + " is unknown.");
        }

        this.value = next_value;
        return offset;
    }

    /**
     * Needs a value from the enum constructor or from set; on a tag built with the no-argument
     * constructor it throws NullPointerException.
     */
    public int get_tag_value() {
        return (int)value.get_long_value();
    }

    /**
     * Returns null when no constant carries the stored number.
     */
    public TlvdTag get_tag() {
        for (TlvdTag tag : TlvdTag.values()) {
            if (get_tag_value() == tag.get_value()) {
                return tag;
            }
        }

        return null;
    }

    /**
     * A tag without a value writes nothing.
     */
    public void serialize(ArrayList<Byte> data) {
        if (value != null) {
            value.serialize(data);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        SapTlvdTag other = (SapTlvdTag)obj;

        // Two tags without a value are equal, and a tag without a value never equals one that has
        // one.
        if (value == null) {
            return other.value == null;
        }

        return value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public String toString() {
        return "SapTlvdTag{" +
                "value=" + (value == null ? null : get_tag()) +
                '}';
    }
}
