/*
 * Describes a device license group by its raw code byte, using a Group enum of known codes and a
 * lookup from code to constant. The wrapper stores the raw byte rather than the enum, so it can
 * also hold codes outside the enum. toLocalisedString() looks the byte up and picks an Android
 * string resource. For unknown codes it falls back to a formatted default text.
 */
package com.zenlelio.app.a1.service.sap;

import android.content.Context;

import com.zenlelio.app.a1.R;

public class SapDevLicenseGroup
{
    public static boolean is_valid_group(byte value)
    {
        for(Group group : Group.values())
        {
            if(value == group.get_group())
            {
                return true;
            }
        }

        return false;
    }

    public static Group to_group(byte value)
    {
        for(Group group : Group.values())
        {
            if(value == group.get_group())
            {
                return group;
            }
        }

        // Unlike the similar lookups in this package, an unknown code yields null here instead of
        // an exception.
        return null;
    }

    public enum Group
    {
        UNDEFINED((byte) 0x00),
        MIFARE_DESFIRE((byte) 0x01),
        TOUCHCODE((byte) 0x02),
        SMART_GO((byte) 0x03),
        ALARM((byte) 0x04),
        TIME_PROFILE((byte) 0x05),
        LOG((byte) 0x06),
        REMOTE_UPDATE((byte) 0x07),
        IOS((byte) 0x08);

        private byte group;

        Group(byte group)
        {
            this.group = group;
        }

        public byte get_group()
        {
            return this.group;
        }

        /**
         * Enum constants are shared for the whole process, so changing a constant's code here
         * changes what is_valid_group() and to_group() match everywhere.
         */
        public void set_group(byte group)
        {
            this.group = group;
        }
    }

    private byte group;

    public SapDevLicenseGroup(byte group)
    {
        this.group = group;
    }

    public byte get_group()
    {
        return this.group;
    }

    public void set_group(byte group)
    {
        this.group = group;
    }

    /**
     * Returns the localised name of the group. For unknown codes it returns the default resource
     * wrapped in angle brackets, with the raw byte passed as the format argument. When html is
     * true the brackets are escaped as &lt; and &gt;.
     */
    public String toLocalisedString(Context context, boolean html)
    {
        Group grpup = SapDevLicenseGroup.to_group(this.group);

        String text;

        if(html)
        {
            // The fallback is built before the lookup so that the unknown-code branch and the
            // switch default reuse the same text.
            text = "&lt;" + context.getString(R.string.device_license_group_default_text) + "&gt;";
        }
        else
        {
            text = "<" + context.getString(R.string.device_license_group_default_text) + ">";
        }

        // This check must come before the switch, because switching on a null enum throws
        // NullPointerException. E.g. code 0x09 takes this path, while 0x00 maps to UNDEFINED and
        // gets its own text.
        if(grpup == null)
        {
            return String.format(text, this.group);
        }
        switch(grpup)
        {
            case MIFARE_DESFIRE:
                return context.getString(R.string.device_license_group_mifare_desfire_text);
            case TOUCHCODE:
                return context.getString(R.string.device_license_group_touchcode_text);
            case LOG:
                return context.getString(R.string.device_license_group_log_text);
            case IOS:
                return context.getString(R.string.device_license_group_ios_text);
            case TIME_PROFILE:
                return context.getString(R.string.device_license_group_time_profile_text);
            case UNDEFINED:
                return context.getString(R.string.device_license_group_undefined_text);
            case ALARM:
                return context.getString(R.string.device_license_group_alarm_text);
            case SMART_GO:
                return context.getString(R.string.device_license_group_smart_go_text);
            case REMOTE_UPDATE:
                return context.getString(R.string.device_license_group_remoute_update_text);
            // Every current Group constant has its own case above, so this is reached only if a
            // constant is added to the enum without a matching case.
            default:
                return String.format(text, this.group);
        }

    }

    @Override
    public String toString()
    {
        return "SapDevLicenseGroup{" +
                "group=" + this.group +
                '}';
    }
}
