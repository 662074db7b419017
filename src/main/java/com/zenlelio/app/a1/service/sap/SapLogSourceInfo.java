/*
 * Decodes the single source-info byte that SapLogCommonEntry reads. Bits 0 to 1 hold the request
 * or response kind, and bit 2 holds the direction.
 */
package com.zenlelio.app.a1.service.sap;

public class SapLogSourceInfo {

    /**
     * Set value
     */
    public static final byte REQUEST_SET = 0x00;

    /**
     * Get value
     */
    public static final byte REQUEST_GET = 0x01;

    /**
     * Response
     */
    public static final byte RESPONSE = 0x02;

    // right aligned request/response
    private static final byte RR_MASK = 0x03;

    // bit clear is rx, bit set is tx
    private static final byte RXTX_MASK = 0x04;

    private byte config;

    public SapLogSourceInfo(byte config) {
        this.config = config;
    }

    /**
     * Returns 0 to 3. The value 3 matches no constant, so toString prints "??? = 3".
     */
    public byte get_rr () {
        return (byte) (config & RR_MASK);
    }

    /**
     * @return true if rx, false if tx.
     */
    public boolean is_rx() {
        // is_rx and is_tx always give opposite answers, because both test only bit 2.
        return (config & RXTX_MASK) == 0;
    }

    public boolean is_tx() {
        return (config & RXTX_MASK) != 0;
    }

    @Override
    public String toString() {

        String type;

        switch (get_rr()) {
            case REQUEST_SET:
                type = "REQUEST_SET";
                break;
            case REQUEST_GET:
                type = "REQUEST_GET";
                break;
            case RESPONSE:
                type = "RESPONSE";
                break;
            default:
                type = "??? = " + get_rr();
                break;
        }

        // The direction is appended after the kind, for example "RESPONSE TX".
        type += is_rx() ? " RX" : " TX";

        return "SapLogSourceInfo{" +
                "config=" + type +
                '}';
    }
}
