/*
 * Wraps one identification-medium type, held as an enum constant with a one-byte code from 0x00 to
 * 0x0B. The static lookups turn a raw byte into a constant by scanning the enum values, and the
 * log entry parsers in this package use them. toLocalisedString maps the held constant to a string
 * resource from the given Context.
 */
package com.zenlelio.app.a1.service.sap;

import android.content.Context;

import com.zenlelio.app.a1.R;

public class SapImType {

    public enum ImType {

        /**
         * Each code must stay unique, because both lookups return or accept the first constant
         * whose code equals the raw byte.
         */
        COMBINED ((byte) 0x00),
        MIF_EV1 ((byte) 0x01),
        MIF_EV2 ((byte) 0x02),
        S_PHONE ((byte) 0x03),
        SMARTCODE ((byte) 0x04),
        NUMCODE ((byte) 0x05),
        ALPHACODE ((byte) 0x06),
        UTFCODE ((byte) 0x07),
        INPUT_LOGIC ((byte) 0x08),
        INPUT_ANALOG ((byte) 0x09),
        MIF_EV3 ((byte) 0x0A),
        REM_UNLOCK ((byte) 0x0B);

        private final byte type;

        private ImType(final byte type)
        {
            this.type = type;
        }

        public byte get_type () {
            return type;
        }
    };

    private ImType type;

    public SapImType(ImType type) {
        this.type = type;
    }

    public ImType get_type() {
        return type;
    }

    public void set_type(ImType type) {
        this.type = type;
    }

    /**
     * Scans values() in declaration order. For example, 0x0A matches MIF_EV3 and returns true,
     * while 0x0C or (byte) 0xFF (that is -1) matches no constant and returns false.
     */
    public static boolean is_valid_type(byte byte_medium) {

        for (ImType type : ImType.values()) {
            if (byte_medium == type.get_type()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The scan is the same as in is_valid_type, but it returns the matching constant.
     * SapLogAccessEntry's constructor does not catch the IllegalArgumentException, so an unknown
     * medium byte aborts parsing of that entry.
     */
    static ImType to_im_type(byte byte_medium) {
        for (ImType type : ImType.values()) {
            if (byte_medium == type.get_type()) {
                return type;
            }
        }
        throw new IllegalArgumentException(byte_medium + " isn't valid ident medium type.");
    }

    /**
     * Each constant has its own string resource. escape_html is read only in the default branch.
     */
    public String toLocalisedString(final Context context, final boolean escape_html) {

        switch (type) {
            case COMBINED:
                return context.getString(R.string.sap_im_type_combined_text);
            case MIF_EV1:
                return context.getString(R.string.sap_im_type_mif_ev1_text);
            case MIF_EV2:
                return context.getString(R.string.sap_im_type_mif_ev2_text);
            case S_PHONE:
                return context.getString(R.string.sap_im_type_smartphone_text);
            case SMARTCODE:
                return context.getString(R.string.sap_im_type_smartcode_text);
            case NUMCODE:
                return context.getString(R.string.sap_im_type_numcode_text);
            case ALPHACODE:
                return context.getString(R.string.sap_im_type_alphacode_text);
            case UTFCODE:
                return context.getString(R.string.sap_im_type_utfcode_text);
            case INPUT_LOGIC:
                return context.getString(R.string.sap_im_type_input_logic_text);
            case INPUT_ANALOG:
                return context.getString(R.string.sap_im_type_input_analog_text);
            case MIF_EV3:
                return context.getString(R.string.sap_im_type_mif_ev3_text);
            case REM_UNLOCK:
                return context.getString(R.string.sap_im_type_remote_unlock_text);
            // Only reached by a constant that has no case above. The code is passed as a format
            // argument to the default text. escape_html selects &lt; and &gt; instead of literal
            // angle brackets.
            default:
                return escape_html ?
                        String.format("&lt;" + context.getString(R.string.sap_im_type_default_text) + "&gt;", type.type) :
                        String.format("<" + context.getString(R.string.sap_im_type_default_text) + ">", type.type);
        }

    }

    /**
     * Prints the enum constant's name, not its byte code.
     */
    @Override
    public String toString() {
        return "SapImType{" +
                "type=" + type +
                '}';
    }
}
