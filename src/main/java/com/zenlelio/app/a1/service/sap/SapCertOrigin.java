/*
 * Maps a raw certificate origin byte to the CertOrigin enum and wraps one enum value in a mutable
 * holder. is_valid_origin() and to_cert_origin() both scan the enum constants linearly. The first
 * only answers yes or no; the second returns the match or throws IllegalArgumentException.
 */
package com.zenlelio.app.a1.service.sap;

public class SapCertOrigin
{
    public static boolean is_valid_origin(byte origin)
    {
        for(CertOrigin o : CertOrigin.values())
        {
            if(origin == o.get_origin())
            {
                return true;
            }
        }

        return false;
    }

    public static CertOrigin to_cert_origin(byte origin)
    {
        for(CertOrigin o : CertOrigin.values())
        {
            if(origin == o.get_origin())
            {
                return o;
            }
        }

        // Reached for any byte other than 0, 1 or 2, e.g. 3 or −1; callers can test
        // is_valid_origin() first to avoid the exception.
        throw new IllegalArgumentException(origin + " isn't valid cert origin.");
    }

    public enum CertOrigin
    {
        UNDEFINED((byte)0),
        PRODUCTION((byte) 1),
        RIG((byte)2);

        private final byte origin;

        CertOrigin(byte origin)
        {
            this.origin = origin;
        }

        public byte get_origin()
        {
            return this.origin;
        }
    }

    private CertOrigin origin;

    public SapCertOrigin(CertOrigin origin)
    {
        super();

        this.origin = origin;
    }

    public CertOrigin get_origin()
    {
        return this.origin;
    }

    public void set_origin(CertOrigin origin)
    {
        this.origin = origin;
    }

    @Override
    public String toString()
    {
        return "SapCertOrigin{" +
                "origin=" + this.origin +
                '}';
    }
}
