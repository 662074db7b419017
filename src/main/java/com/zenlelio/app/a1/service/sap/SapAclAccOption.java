/*
 * Turns eight independent booleans into one flag byte, one bit each. Bits 0–3 hold four logging
 * options, bits 4–6 hold actor enable, disable and manual activation, and bit 7 holds access on
 * connection fault. The constructor checks no combinations, so actor enable and disable can both
 * be set.
 */
package com.zenlelio.app.a1.service.sap;

public class SapAclAccOption
{
    private static final byte LOG_INTERN_ENABLE = 0x01;
    private static final byte LOG_EXTERN_ENABLE = 0x02;
    private static final byte LOG_IM_ENABLE = 0x04;
    private static final byte LOG_ANONYM_ENABLE = 0x08;

    private static final byte ACTOR_ENABLE = 0x10;
    private static final byte ACTOR_DISABLE = 0x20;
    private static final byte ACTOR_ACTIVATE_MANUAL = (byte)0x40;

    /**
     * 0x80 lies outside byte's range of −128..127, so the cast stores it as −128. get() is
     * therefore negative whenever this bit is set, e.g. all eight flags give 0xFF, which reads as
     * −1.
     */
    private static final byte ACCESS_IF_CONNECTION_FAULT = (byte)0x80;

    private SapAclAccOption()
    {
    }

    public SapAclAccOption(boolean log_intern_enable, boolean log_extern_enable, boolean log_im_enable, boolean log_anonym_enable, boolean actor_enable, boolean actor_disable, boolean actor_activate_manual, boolean access_if_connection_fault)
    {
        if(log_intern_enable)
        {
            this.flags |= SapAclAccOption.LOG_INTERN_ENABLE;
        }

        if(log_extern_enable)
        {
            this.flags |= SapAclAccOption.LOG_EXTERN_ENABLE;
        }

        if(log_im_enable)
        {
            this.flags |= SapAclAccOption.LOG_IM_ENABLE;
        }

        if(log_anonym_enable)
        {
            this.flags |= SapAclAccOption.LOG_ANONYM_ENABLE;
        }

        if(actor_enable)
        {
            this.flags |= SapAclAccOption.ACTOR_ENABLE;
        }

        if(actor_disable)
        {
            this.flags |= SapAclAccOption.ACTOR_DISABLE;
        }

        if(actor_activate_manual)
        {
            this.flags |= SapAclAccOption.ACTOR_ACTIVATE_MANUAL;
        }

        if(access_if_connection_fault)
        {
            this.flags |= SapAclAccOption.ACCESS_IF_CONNECTION_FAULT;
        }
    }

    /**
     * Although declared after the constructor, this is already 0 when the constructor body runs,
     * because Java runs field initialisers first.
     */
    private byte flags = 0;

    public byte get()
    {
        return this.flags;
    }
}
