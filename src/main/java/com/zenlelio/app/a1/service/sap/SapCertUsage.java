/*
 * Converts a raw certificate usage byte to the CertUsage enum and holds one enum value in a
 * mutable wrapper. The static helpers scan CertUsage.values() in declaration order.
 * is_valid_usage() returns a boolean, while to_cert_usage() returns the matching constant or
 * throws IllegalArgumentException.
 */
package com.zenlelio.app.a1.service.sap;

public class SapCertUsage
{
    public static boolean is_valid_usage(byte usage)
    {
        for(CertUsage u : CertUsage.values())
        {
            if(usage == u.get_usage())
            {
                return true;
            }
        }

        return false;
    }

    public static CertUsage to_cert_usage(byte usage)
    {
        for(CertUsage u : CertUsage.values())
        {
            if(usage == u.get_usage())
            {
                return u;
            }
        }

        throw new IllegalArgumentException(usage + " isn't valid cert usage.");
    }

    public enum CertUsage
    {
        /**
         * Codes are not contiguous: only 0, 1, 5, 6, 10, 11, 15, 16, 20 and 21 are recognised, so
         * a byte such as 2 or 7 fails is_valid_usage() and makes to_cert_usage() throw.
         */
        UNDEFINED((byte) 0),
        ROOT((byte)1),
        COMPANY((byte)5),
        PRODUCT_LINE((byte)6),
        PRODUCT((byte)10),
        PRODUCT_END((byte)11),
        FIRMWARE((byte)15),
        FIRMWARE_END((byte)16),
        LICENSE((byte)20),
        LICENSE_END((byte)21);

        private final byte usage;

        CertUsage(byte usage)
        {
            this.usage = usage;
        }

        public byte get_usage()
        {
            return this.usage;
        }
    }

    private CertUsage usage;

    public SapCertUsage(CertUsage usage)
    {
        super();

        this.usage = usage;
    }

    public CertUsage get_usage()
    {
        return this.usage;
    }

    public void set_usage(CertUsage usage)
    {
        this.usage = usage;
    }

    @Override
    public String toString()
    {
        return "SapCertUsage{" +
                "usage=" + this.usage +
                '}';
    }
}
