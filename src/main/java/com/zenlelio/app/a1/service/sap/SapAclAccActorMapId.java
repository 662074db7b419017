/*
 * Packs a map id and two flags into one byte: id in bits 0–5, manual activation in bit 6,
 * connection fault in bit 7.
 */
package com.zenlelio.app.a1.service.sap;

public class SapAclAccActorMapId
{
    private byte config;

    public SapAclAccActorMapId(byte map_id, boolean activate_manual, boolean connection_fault)
    {
        // Bits above bit 5 of map_id are dropped, e.g. 0x45 becomes 0x05.
        this.config = (byte)(0x00 | (map_id & 0x3F));

        if(activate_manual)
        {
            this.config |= 0x40;
        }

        if(connection_fault)
        {
            this.config |= 0x80;
        }
    }

    public byte get()
    {
        return this.config;
    }
}
