/*
 * Reads a fixed five-byte CPU info record from a byte array at a given offset into three immutable
 * fields. The fields are a one-byte firmware type, then a two-byte firmware id and a two-byte
 * firmware version. check_cpu_info() guards the bounds before any read. equals() and hashCode()
 * compare all three fields, so records with the same content are equal.
 */
package com.zenlelio.app.a1.service.sap;

import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.Objects;

public class SapCpuInfo
{
    public static final int INFO_LENGTH = 5;

    public static int check_cpu_info(byte[] data, int index) throws Exception
    {
        // Returns the offset just past the record so a caller can continue parsing there; e.g.
        // index 3 with data.length 8 returns 8, while data.length 7 throws.
        int i = index + SapCpuInfo.INFO_LENGTH;

        if(i > data.length)
        {
            throw new Exception("position(" + index + "] + INFO_LENGTH(" + SapCpuInfo.INFO_LENGTH + ") > frame.length(" + data.length + ")");
        }

        return i;
    }

    private final short firmware_type;
    private final int firmware_id;
    private final int firmware_version;

    public SapCpuInfo(byte[] data, int index) throws Exception
    {
        super();

        // Called here only for its exception on a too-short array; the returned offset is not
        // needed.
        SapCpuInfo.check_cpu_info(data, index);

        // The field offsets within the record are 0 for the type, 1–2 for the id and 3–4 for the
        // version.
        this.firmware_type = ByteUtils.toShort(data, index, 1);
        this.firmware_id = ByteUtils.toInt(data, index + 1, 2);
        this.firmware_version = ByteUtils.toInt(data, index + 3, 2);
    }

    public short get_firmware_type()
    {
        return this.firmware_type;
    }

    public int get_firmware_id()
    {
        return this.firmware_id;
    }

    public int get_firmware_version()
    {
        return this.firmware_version;
    }

    @Override
    public String toString()
    {
        return "SapCpuInfo{" +
                "firmware_type=" + this.firmware_type +
                ", firmware_id=" + this.firmware_id +
                ", firmware_version=" + this.firmware_version +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }

        if(o == null || this.getClass() != o.getClass())
        {
            return false;
        }

        SapCpuInfo that = (SapCpuInfo) o;

        return this.firmware_type == that.firmware_type && this.firmware_id == that.firmware_id && this.firmware_version == that.firmware_version;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(this.firmware_type, this.firmware_id, this.firmware_version);
    }
}
