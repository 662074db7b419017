/*
 * Holds a byte with two independent flags, ON (0x01) and OFF (0x02), which are read and changed
 * through the Option masks without touching other bits.
 */
package com.zenlelio.app.a1.users;

public class OnOffOptions {
    public enum Option {
        ON ((byte) 0x01),
        OFF ((byte) 0x02);

        private final byte mask;

        Option(byte mask) {
            this.mask = mask;
        }

        boolean getValue(byte data) {
            return (data & mask) > 0;
        }

        byte setValue(boolean value, byte data) {
            // Clears the option's bit first, so setting ON to false on 0x03 leaves 0x02.
            byte temp = (byte) (data & (byte) (~mask));
            if (value)
                return (byte) (temp | mask);
            else
                return temp;
        }

    }

    private byte mData = 0x00;

    public OnOffOptions(byte data) {
        setData(data);
    }

    public void setData(byte data) {
        mData = data;
    }

    public byte getData() {
        return mData;
    }

    public boolean getOption(Option option) {
        return option.getValue(mData);
    }

    public void setOption(boolean value, Option option) {
        mData = option.setValue(value, mData);
    }

    public boolean[] toBooleanArray() {
        boolean[] result = new boolean[Option.values().length];
        // Both bits can be set or clear at the same time: 0x03 gives [true, true] and 0x00 gives
        // [false, false].
        result[0] = getOption(Option.ON);
        result[1] = getOption(Option.OFF);
        return result;
    }
}
