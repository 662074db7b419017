/*
 * Wraps one notification byte as three independent bit flags: ENTRY (0x01), EMA_ON (0x02) and
 * EMA_OFF (0x04). The byte can be rendered as a comma-separated label string, or as parallel label
 * and boolean arrays indexed in enum order.
 */
package com.zenlelio.app.a1.users;

import android.content.Context;

import com.zenlelio.app.a1.R;

public class NotificationActions {

    public enum Action {
        ENTRY ((byte) 0x01),
        EMA_ON ((byte) 0x02),
        EMA_OFF ((byte) 0x04);

        private byte mask;

        Action(byte mask) {
            this.mask = mask;
        }

        /**
         * True when the flag's bit is set in data, whatever the other bits hold.
         */
        boolean getValue(byte data) {
            return (data & mask) > 0;
        }

        byte setValue(boolean value, byte data) {
            // Clears the flag's bit, then sets it again only when value is true, leaving other
            // bits alone; data 0x05 with EMA_OFF false gives 0x01.
            byte temp = (byte) (data & (byte) (~mask));
            if (value)
                return (byte) (temp | mask);
            else
                return temp;

        }
    }

    private byte mData = 0x00;

    public NotificationActions(byte data) {
        setData(data);
    }

    public void setData(byte data) {
        mData = data;
    }

    public byte getData() {
        return mData;
    }

    public boolean getAction(Action action) {
        return action.getValue(mData);
    }

    public void setAction(boolean value, Action action) {
        mData = action.setValue(value, mData);
    }

    public String toString(Context context) {
        // Only an all-zero byte yields the no-notifications text; a byte with bits only outside
        // the three masks, such as 0x08, yields an empty string.
        if (getData() == 0x00)
            return context.getString(R.string.no_notifications_text);
        // sep records that a label is already in result, so ", " goes only between labels: 0x05
        // gives the ENTRY text, ", ", then the EMA_OFF text.
        boolean sep = false;
        String result = "";
        if (getAction(Action.ENTRY)) {
            sep = true;
            result += context.getString(R.string.entry_text);
        }
        if (getAction(Action.EMA_ON)) {
            if (sep) {
                result += ", ";
            }
            else
                sep = true;
            result += context.getString(R.string.ema_on_text);
        }
        if (getAction(Action.EMA_OFF)) {
            if (sep) {
                result += ", ";
            }
            result += context.getString(R.string.ema_off_text);
        }
        return result;
    }

    public CharSequence[] toCharSequence(Context context) {
        CharSequence[] charSequences = new CharSequence[Action.values().length];
        // Indexes 0..2 follow the enum order ENTRY, EMA_ON, EMA_OFF, the same positions
        // toBooleanArray fills.
        charSequences[0] = context.getString(R.string.entry_text);
        charSequences[1] = context.getString(R.string.ema_on_text);
        charSequences[2] = context.getString(R.string.ema_off_text);
        return charSequences;
    }

    public boolean[] toBooleanArray() {
        boolean[] result = new boolean[Action.values().length];
        result[0] = getAction(Action.ENTRY);
        result[1] = getAction(Action.EMA_ON);
        result[2] = getAction(Action.EMA_OFF);
        return result;
    }
}
