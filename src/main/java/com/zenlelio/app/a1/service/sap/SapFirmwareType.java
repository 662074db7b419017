/*
 * Maps a raw firmware type byte to the Type enum and holds one Type in a mutable wrapper whose
 * toString() prints the constant's name. is_valid_type() tests the byte against codes 0, 1 and 2.
 * to_type() returns the matching constant or throws IllegalArgumentException.
 */
package com.zenlelio.app.a1.service.sap;

public class SapFirmwareType
{
    public static boolean is_valid_type(byte type)
    {
        for(Type t : Type.values())
        {
            if(type == t.get_type())
            {
                return true;
            }
        }

        return false;
    }

    public static Type to_type(byte type)
    {
        for(Type t : Type.values())
        {
            if(type == t.get_type())
            {
                return t;
            }
        }

        throw new IllegalArgumentException(type + " isn't valid type.");
    }

    public enum Type
    {
        UNDEFINED((byte) 0),
        BOOTLOADER_ZENLELIO((byte) 1),
        APPLICATION_ZENLELIO((byte) 2);

        private byte type;

        Type(byte type)
        {
            this.type = type;
        }

        public byte get_type()
        {
            return this.type;
        }

        /**
         * Public setter on a shared enum constant: a change alters what is_valid_type() and
         * to_type() match for all callers.
         */
        public void set_type(byte type)
        {
            this.type = type;
        }
    }

    private Type type;

    public SapFirmwareType(Type type)
    {
        this.type = type;
    }

    public Type get_type()
    {
        return this.type;
    }

    public void set_type(Type type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        return "SapFirmwareType{" + "type=" + this.type + '}';
    }
}
