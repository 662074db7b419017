/*
 * Converts a raw device usage byte to the Usage enum and wraps one Usage in a mutable holder. Both
 * static helpers scan Usage.values(). is_valid_usage() returns whether any constant matches, and
 * to_usage() returns that constant or throws IllegalArgumentException.
 */
package com.zenlelio.app.a1.service.sap;

public class SapDeviceUsage
{
    public static boolean is_valid_usage(byte usage)
    {
        for(Usage u : Usage.values())
        {
            if(usage == u.getUsage())
            {
                return true;
            }
        }

        return false;
    }

    public static Usage to_usage(byte usage)
    {
        for(Usage u : Usage.values())
        {
            if(usage == u.getUsage())
            {
                return u;
            }
        }

        // Codes run contiguously from 0 to 7, so e.g. 8 or any negative byte ends here.
        throw new IllegalArgumentException(usage + " isn't valid usage.");
    }

    public enum Usage
    {
        UNDEFINED((byte)0),
        ADMIN_TOP((byte)1),
        IDENT_MEDIUM((byte)2),
        ACCESS_UNIT((byte)3),
        ALARM_UNIT((byte)4),
        INPUT_UNIT((byte)5),
        BRIDGE((byte)6),
        ACTUATOR((byte)7);

        private byte usage;

        Usage(byte usage)
        {
            this.usage = usage;
        }

        public byte getUsage()
        {
            return this.usage;
        }

        /**
         * Package-private; a change affects this constant for every lookup in the process.
         */
        void setUsage(byte usage)
        {
            this.usage = usage;
        }
    }

    private Usage usage;

    public SapDeviceUsage(Usage usage)
    {
        super();

        this.usage = usage;
    }

    public Usage getUsage()
    {
        return this.usage;
    }

    public void setUsage(Usage usage)
    {
        this.usage = usage;
    }

    @Override
    public String toString()
    {
        return "SapDeviceUsage{" +
                "usage=" + this.usage +
                '}';
    }
}
