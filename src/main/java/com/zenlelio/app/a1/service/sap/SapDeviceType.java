/*
 * Maps a 16-bit device type code to the Type enum and wraps one Type in a mutable holder;
 * SIZE_IN_BYTES matches the two bytes of a short code. is_valid_type() and to_type() both scan
 * Type.values(). to_type() throws IllegalArgumentException when nothing matches.
 */
package com.zenlelio.app.a1.service.sap;

public class SapDeviceType
{
    public static final int SIZE_IN_BYTES = 2;

    public static boolean is_valid_type(short type)
    {
        for(Type t : Type.values())
        {
            if(type == t.getType())
            {
                return true;
            }
        }

        return false;
    }

    public static Type to_type(short type)
    {
        for(Type t : Type.values())
        {
            if(type == t.getType())
            {
                return t;
            }
        }

        throw new IllegalArgumentException(type + " isn't valid device type.");
    }

    public enum Type
    {
        UNDEFINED((short)0x0000),
        DKC((short)0x0001),
        DRUECKER((short)0x0002),
        MBOARD1((short)0x0003),
        MBOARD2((short)0x0004),
        SLNET((short)0x0005),
        SLKEY((short)0x0006),
        S_PHONE((short)0x0007),
        S_PHONE_SHP_IOS((short)0x0008),
        S_PHONE_SHP_ANDROID((short)0x0009),
        /**
         * All codes, including 0x3A98, 0x4E20 and 0x61A8, are below the signed short maximum
         * 0x7FFF, so the casts keep them positive.
         */
        DKC_AXIS((short)0x3A98),
        DKC_UC2_INTERN((short)0x4E20),

        SMARTCODE_FOR_MB2((short)0x61A8);

        /**
         * Identnummer des Gerätetyps
         */
        private short type;

        Type(short type)
        {
            this.type = type;
        }

        /**
         * Identnummer des Gerätetyps
         */
        public short getType()
        {
            return this.type;
        }

        /**
         * Package-private setter on a shared constant: changing it changes what is_valid_type()
         * and to_type() match across the process.
         */
        void setType(short type)
        {
            this.type = type;
        }
    }

    private Type type;

    public SapDeviceType(Type type)
    {
        super();

        this.type = type;
    }

    public Type getType()
    {
        return this.type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        return "SapDeviceType{" +
                "type=" + this.type +
                '}';
    }
}
