package com.zenlelio.app.a1.utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Little-endian conversions between numbers and bytes. A read shorter than its result type is
 * unsigned: toInt of 0xFF 0xFF with length 2 is 65535, with length 4 of 0xFF 0xFF 0xFF 0xFF it is
 * -1.
 */
public class ByteUtils {

    public static int toInt(byte[] data, int offset) {
        return (int) toLong(data, offset, 4);
    }

    public static int toInt(byte[] data, int offset, int len) {
        return (int) toLong(data, offset, len);
    }

    public static short toShort(byte[] data, int offset) {
        return (short) toLong(data, offset, 2);
    }

    public static short toShort(byte[] data, int offset, int len) {
        return (short) toLong(data, offset, len);
    }

    public static long toLong(byte[] data, int offset) {
        return toLong(data, offset, 8);
    }

    public static long toLong(byte[] data, int offset, int len) {
        long value = 0;
        for (int i = len - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    public static void shortToBytes(short value, ArrayList<Byte> dest) {
        add_bytes(value, 2, dest);
    }

    public static byte[] shortToBytes(short value, byte[] dest, int offset) {
        put_bytes(value, 2, dest, offset);
        return dest;
    }

    public static void intToBytes(int value, ArrayList<Byte> dest) {
        add_bytes(value, 4, dest);
    }

    public static void intToBytes(int value, byte[] dest, int offset) {
        put_bytes(value, 4, dest, offset);
    }

    public static void longToBytes(long value, ArrayList<Byte> dest) {
        add_bytes(value, 8, dest);
    }

    public static void longToBytes(long value, byte[] dest, int offset) {
        put_bytes(value, 8, dest, offset);
    }

    private static void add_bytes(long value, int len, ArrayList<Byte> dest) {
        for (int i = 0; i < len; i++) {
            dest.add((byte) (value >> (8 * i)));
        }
    }

    private static void put_bytes(long value, int len, byte[] dest, int offset) {
        for (int i = 0; i < len; i++) {
            dest[offset + i] = (byte) (value >> (8 * i));
        }
    }

    public static String intToHexString(int value) {
        return String.format("0x%08X", value);
    }

    public static String longToHexString(long value) {
        return String.format("0x%016X", value);
    }

    /**
     * Two hex digits per byte in array order, the separator (none when null) between them.
     */
    public static String byteArrayToHexString(byte[] data, String separator, boolean upper_case) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(String.format(upper_case ? "%02X" : "%02x", data[i]));
        }
        return sb.toString();
    }

    /**
     * A Date is a point in time, so its milliseconds since the epoch are already UTC.
     */
    public static long local_date_to_utc_ms(Date date) {
        return date.getTime();
    }

    public static Date utc_ms_to_local_date(long utc_ms) {
        return new Date(utc_ms);
    }
}
