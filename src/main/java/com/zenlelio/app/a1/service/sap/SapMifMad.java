/*
 * Holds up to four optional text fields and appends them to a byte list as self-describing fields.
 * The constructor checks each field's length, the gender code and the total encoded size before
 * storing anything, so a built instance always fits the limits that serialize relies on. serialize
 * writes forename, name, gender and else_info in that fixed order and skips null or empty ones.
 * Each field is written backwards: a zero terminator, the characters in reverse, then a one-byte
 * header combining type and length.
 */
package com.zenlelio.app.a1.service.sap;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SapMifMad {
    public static final String GENDER_MALE = "m";
    public static final String GENDER_FEMALE = "f";
    public static final String GENDER_OTHER = "o";
    public static final int MAX_FIELD_LENGTH = 60;
    public static final int MAX_MAD_LENGTH = 90;
    private static final byte FIELD_TYPE_GENDER = (byte)0x80;
    private static final byte FIELD_TYPE_NAME = (byte)0x00;
    private static final byte FIELD_TYPE_FORENAME = (byte)0x40;
    private static final byte FIELD_TYPE_ELSE_INFO = (byte)0xC0;
    private String forename;
    private String name;
    private String gender;
    private String else_info;

    public SapMifMad(String forename, String name, String gender, String else_info) {
        // The 58-character cap leaves room for the terminator and header bytes that _size adds per
        // field.
        if (forename != null && forename.length() > MAX_FIELD_LENGTH - 2) {
            throw new IllegalArgumentException("forename is to long. " + forename.length() + " > " + (MAX_FIELD_LENGTH - 2));
        }

        if (name != null && name.length() > MAX_FIELD_LENGTH - 2) {
            throw new IllegalArgumentException("name is to long. " + name.length() + " > " + (MAX_FIELD_LENGTH - 2));
        }

        if (else_info != null && else_info.length() > MAX_FIELD_LENGTH - 2) {
            throw new IllegalArgumentException("else_info is to long. " + else_info.length() + " > " + (MAX_FIELD_LENGTH - 2));
        }

        if (gender != null && (!gender.equals(GENDER_FEMALE)) && (!gender.equals(GENDER_MALE)) && (!gender.equals(GENDER_OTHER))) {
            throw new IllegalArgumentException("gender '" + gender + "' is unknown.");
        }

        // The per-field caps alone would allow more than MAX_MAD_LENGTH, so the total is checked
        // too. For example, forename and name of 40 characters each count 84, gender adds 3 for
        // 87, a one-character else_info reaches exactly 90, and a two-character one is rejected.
        int mad_size = _size(forename, name, gender, else_info);
        if (mad_size > MAX_MAD_LENGTH) {
            throw new IllegalArgumentException("size of result MAD is to long. " + mad_size + " > " + MAX_MAD_LENGTH);
        }

        this.forename = forename;
        this.name = name;
        this.gender = gender;
        this.else_info = else_info;
    }

    public int size() {
        return _size(forename, name, gender, else_info);
    }

    /**
     * Counts characters plus 2 per written field, mirroring serialize. Empty strings add nothing,
     * while gender counts whenever non-null, and the constructor limits it to one character, so it
     * adds 3.
     */
    private int _size(String forename, String name, String gender, String else_info) {
        int size = 0;

        if (forename != null && !forename.isEmpty()) {
            size += forename.length();
            size += 2;
        }

        if (name != null && !name.isEmpty()) {
            size += name.length();
            size += 2;
        }

        if (gender != null) {
            size += gender.length();
            size += 2;
        }

        if (else_info != null && !else_info.isEmpty()) {
            size += else_info.length();
            size += 2;
        }

        return size;
    }

    public void serialize(ArrayList<Byte> data) {
        serialize_string(forename, FIELD_TYPE_FORENAME, data);
        serialize_string(name, FIELD_TYPE_NAME, data);
        serialize_string(gender, FIELD_TYPE_GENDER, data);
        serialize_string(else_info, FIELD_TYPE_ELSE_INFO, data);
    }

    private void serialize_string(String str, byte type, ArrayList<Byte> data) {
        if (str != null) {
            if (str.length() > 0) {
                // Field is written backwards: terminator, reversed characters, then type|length header
                data.add((byte) 0);

                byte[] bytes = str.getBytes(StandardCharsets.US_ASCII);
                for (int pos = bytes.length - 1; pos > -1; pos--) {
                    data.add(bytes[pos]);
                }

                // US-ASCII gives one byte per character, so the length is at most 58 and fits the
                // low six bits without touching the type codes in the top two.
                data.add((byte) (type | bytes.length));
            }
        }
    }
}
