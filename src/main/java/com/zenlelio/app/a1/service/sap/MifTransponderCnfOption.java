/*
 * Packs four boolean transponder options into bits 0–3 of a single byte, which get() returns as
 * is.
 */
package com.zenlelio.app.a1.service.sap;

public class MifTransponderCnfOption
{
    private byte config = 0;

    public MifTransponderCnfOption(boolean one_transponder_pre_visitor, boolean transponder_blocked_manual, boolean go_service_if_error, boolean log_nfc_event)
    {
        if(one_transponder_pre_visitor)
        {
            this.config |= 0x01;
        }
        if(transponder_blocked_manual)
        {
            this.config |= 0x02;
        }
        if(go_service_if_error)
        {
            this.config |= 0x04;
        }
        if(log_nfc_event)
        {
            this.config |= 0x08;
        }
    }

    public void skip_mif_ev3()
    {
        // Masking with 0xF7 clears only the log_nfc_event bit, e.g. 0x0F becomes 0x07; a second
        // call changes nothing.
        this.config &= 0xF7; /* Bit3 löschen */
    }

    public byte get()
    {
        return this.config;
    }
}
