package com.zenlelio.app.a1.utils;

import java.util.ArrayList;

/**
 * Unsigned LEB128 number: seven bits per byte, lowest group first, bit 7 set on every byte but the
 * last. For example 300 is 0xAC 0x02.
 */
public class ULeb128 {
    private long value;

    public ULeb128() {
    }

    public ULeb128(long value) {
        this.value = value;
    }

    /**
     * Reads the number at offset and returns the offset after it. Throws when the data ends before
     * the last byte or the number does not fit 64 bits; the value is then left unchanged.
     */
    public int set_value(byte[] data, int offset) throws IllegalArgumentException {
        long result = 0;
        int shift = 0;
        while (true) {
            if (offset >= data.length) {
                throw new IllegalArgumentException("ULeb128 ends after the data (length " + data.length + ").");
            }
            if (shift > 63) {
                throw new IllegalArgumentException("ULeb128 is longer than 64 bit.");
            }
            byte b = data[offset++];
            result |= ((long) (b & 0x7F)) << shift;
            shift += 7;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        value = result;
        return offset;
    }

    public long get_long_value() {
        return value;
    }

    public void serialize(ArrayList<Byte> data) {
        long rest = value;
        do {
            byte b = (byte) (rest & 0x7F);
            rest >>>= 7;
            if (rest != 0) {
                b |= 0x80;
            }
            data.add(b);
        } while (rest != 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return value == ((ULeb128) obj).value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
