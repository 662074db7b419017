/*
 * Mutable holder for a 16-bit firmware id; the constant APP_FIRMWARE_ID, 30000, fits below the
 * signed short maximum of 32767.
 */
package com.zenlelio.app.a1.service.sap;

public class SapFirmwareId
{
    public static final short APP_FIRMWARE_ID = 30000;

    private short id;

    public SapFirmwareId(short id)
    {
        this.id = id;
    }

    public short get_id()
    {
        return this.id;
    }

    public void set_id(short id)
    {
        this.id = id;
    }

    @Override
    public String toString()
    {
        return "SapFirmwareId{" +
                "id=" + this.id +
                '}';
    }
}
