/*
 * Maps six boolean access options to bit flags in a short: four in bits 0–3 and two feature
 * switches in bits 8–9, leaving bits 4–7 and 10–15 zero.
 */
package com.zenlelio.app.a1.service.sap;

public class SapAccGlobalCfg
{
    private short config = 0;

    public SapAccGlobalCfg(boolean number_takes_over_has_priority, boolean despite_error_number_send, boolean despite_error_event_send, boolean despite_rights_denial_event_send, boolean feature_door_contact_enable, boolean feature_time_zone_enable)
    {
        if(number_takes_over_has_priority)
        {
            this.config |= 0x01;
        }

        if(despite_error_number_send)
        {
            this.config |= 0x02;
        }

        if(despite_error_event_send)
        {
            this.config |= 4;
        }

        if(despite_rights_denial_event_send)
        {
            this.config |= 8;
        }

        if(feature_door_contact_enable)
        {
            // With every option true the result is 0x030F; with none it stays 0.
            this.config |= 0x100;
        }

        if(feature_time_zone_enable)
        {
            this.config |= 0x200;
        }


    }

    public short get_config()
    {
        return this.config;
    }
}
