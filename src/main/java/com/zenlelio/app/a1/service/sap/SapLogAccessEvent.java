/*
 * Immutable holder for the raw event byte of one access log entry.
 */
package com.zenlelio.app.a1.service.sap;

/**
 * Event byte of a access log entry.
 */
public class SapLogAccessEvent {
    private final byte event;

    public SapLogAccessEvent(byte event) {
        this.event = event;
    }

    public byte get_event() {
        return event;
    }

    @Override
    public String toString() {
        // %02X prints a negative byte as its unsigned value, so -1 shows as 0xFF.
        return "SapLogAccessEvent{" +
                "event=" + String.format("0x%02X", event) +
                '}';
    }
}
