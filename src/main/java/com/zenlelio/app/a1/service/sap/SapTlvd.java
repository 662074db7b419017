/*
 * Represents one tag-length-value item: a known tag, a ULEB128-encoded length and that many value
 * bytes. check_tlvd walks the encoding without storing anything and returns the offset just past
 * the item. set runs that check first and then parses the same bytes into the fields, so a
 * malformed item throws before any field changes. serialize writes tag, length and value back in
 * that order.
 */
package com.zenlelio.app.a1.service.sap;

import com.zenlelio.app.a1.utils.ByteUtils;
import com.zenlelio.app.a1.utils.ULeb128;

import java.util.ArrayList;

public class SapTlvd {
    private SapTlvdTag tag;
    private ULeb128 length;
    private byte[] value;

    public SapTlvd() {
    }

    public SapTlvd(SapTlvdTag tag, ULeb128 length, byte[] value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }

    public static int check_tlvd(byte[] data, int offset) throws Exception {
        int len = offset;

        try {
            len = SapTlvdTag.check_tag(data, offset);
        } catch (Exception exception) {
            throw new Exception("SapTlvd.check_tlvd() exception by check_tag: " + exception.getMessage(), exception);
        }

        ULeb128 leb128 = new ULeb128();
        try {
            len = leb128.set_value(data, len);
        } catch (Exception exception) {
            throw new Exception("SapTlvd.check_tlvd() exception by read value length: " + exception.getMessage(), exception);
        }

        // The decoded length is narrowed to int before it is compared with the bytes left after
        // the length field.
        int length = (int)leb128.get_long_value();

        // For example, if tag and length end at offset 3 and the length is 5, data needs at least
        // 8 bytes and 8 is returned.
        if (data.length < len + length) {
            throw new IllegalArgumentException("value.length = " + (data.length - len) + " < readed length = " + length);
        }

        return len + length;
    }

    /**
     * Returns the offset just past the value, so feeding it back in reads the next item.
     */
    public int set(byte[] data, int offset) throws Exception {
        check_tlvd(data, offset);

        tag = new SapTlvdTag();
        offset = tag.set(data, offset);

        length = new ULeb128();
        offset = length.set_value(data, offset);

        value = new byte[(int) length.get_long_value()];
        System.arraycopy(data, offset, value, 0, value.length);
        offset = offset + value.length;

        return offset;
    }

    public SapTlvdTag get_tag() {
        return tag;
    }

    public ULeb128 get_length() {
        return length;
    }

    public byte[] get_value() {
        return value;
    }

    public void serialize(ArrayList<Byte> data) {
        tag.serialize(data);
        length.serialize(data);

        if (value != null) {
            if (value.length > 0) {
                for (byte b : value) {
                    data.add(b);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "SapTlvd{" +
                "tag=" + tag +
                ", length=" + length +
                ", value=" + (value == null ? "null" : ByteUtils.byteArrayToHexString(value, " ", false)) +
                '}';
    }
}
