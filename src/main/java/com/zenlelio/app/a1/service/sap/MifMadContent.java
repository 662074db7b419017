/*
 * Validates four optional ASCII text fields in the constructor and packs the non-empty ones into a
 * tagged byte stream in serialize(). Each field becomes one header byte, followed by its ASCII
 * bytes and a zero terminator. The header's top two bits carry the field tag and its low six bits
 * carry the text length plus one. Fields are written in the fixed order name, vorename, gender,
 * others; null or empty fields are left out, and is_empty() reports when that leaves nothing.
 */
package com.zenlelio.app.a1.service.sap;

import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class MifMadContent {
	private static final int TYPE_NAME = 0;
	private static final int TYPE_VORENAME = 64;
	private static final int TYPE_GENDER = 128;
    private static final int TYPE_OTHERS = 192;

    private String name;
    private String vorename;
    private String gender;
    private String others;

	public MifMadContent(String name, String vorename, String gender, String others)
    {
        // All four checks run before any field is assigned, so a rejected argument throws before
        // any field is set; the limit is 20 characters for text fields and 1 for gender.
        this.check_string(name, "name", 20);
        this.check_string(vorename, "vorename", 20);
        this.check_string(gender, "gender", 1);
        this.check_string(others, "others", 20);

        this.name = name;
        this.vorename = vorename;
        this.gender = gender;
        this.others = others;
    }

    private void check_string(String string, String herkunft, int max_length)
    {
        // A null value passes unchecked; serialize() later skips it just like an empty string.
        if(string != null)
        {
            if(!MifMadContent.isPureAscii(string))
            {
                throw new IllegalArgumentException(herkunft + " = \"" + string + "\" is not ASCII");
            }

            if(string.length() > max_length)
            {
                throw new IllegalArgumentException(herkunft + " = \"" + string + "\" is to long. Is " + string.length() + " must be " + max_length);
            }
        }
    }

    public static boolean isPureAscii(String v) {
        CharsetEncoder asciiEncoder = StandardCharsets.US_ASCII.newEncoder();
        return asciiEncoder.canEncode(v);
    }

    public boolean is_empty()
    {
        return (this.name == null || this.name.isEmpty()) && (this.vorename == null || this.vorename.isEmpty()) && (this.gender == null || this.gender.isEmpty()) && (this.others == null || this.others.isEmpty());
    }

    public byte[] serialize()
    {
        ArrayList<Byte> list = new ArrayList<Byte>();
        Byte zero = 0;

        if(this.name != null && this.name.length() > 0)
        {
            // Tag 0 leaves only the length in the byte; e.g. "Abc" gives header 0x04, then 0x41
            // 0x62 0x63 0x00. The 20-character cap keeps length+1 at most 21, well below the 63
            // that six bits can hold.
            list.add((byte)(MifMadContent.TYPE_NAME | (this.name.length() + 1)));
            for(byte b : this.name.getBytes(StandardCharsets.US_ASCII))
            {
                list.add(b);
            }
            list.add(zero);
        }

        if(this.vorename != null && this.vorename.length() > 0)
        {
            list.add((byte)(MifMadContent.TYPE_VORENAME | (this.vorename.length() + 1)));
            for(byte b : this.vorename.getBytes(StandardCharsets.US_ASCII))
            {
                list.add(b);
            }
            list.add(zero);
        }

        if(this.gender != null && this.gender.length() > 0)
        {
            list.add((byte)(MifMadContent.TYPE_GENDER | (this.gender.length() + 1)));
            // Only the first byte is written; the constructor's one-character limit makes that the
            // whole value, e.g. "m" yields 0x82, 0x6D, 0x00.
            list.add(this.gender.getBytes(StandardCharsets.US_ASCII)[0]);
            list.add(zero);
        }

        if(this.others != null && this.others.length() > 0)
        {
            list.add((byte)(MifMadContent.TYPE_OTHERS | (this.others.length() + 1)));
            for(byte b : this.others.getBytes(StandardCharsets.US_ASCII))
            {
                list.add(b);
            }
            list.add(zero);
        }

        if(list.size() == 0)
        {
            return new byte[0];
        }

        byte[] bytes = new byte[list.size()];
        for(int i = 0; i < list.size(); i++)
        {
            bytes[i] = list.get(i);
        }

        return bytes;
    }
}
