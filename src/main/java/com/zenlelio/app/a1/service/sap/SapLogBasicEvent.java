/*
 * Immutable holder for the raw event byte of one basic log entry.
 */
package com.zenlelio.app.a1.service.sap;

/**
 * Event byte of a basic log entry.
 */
public class SapLogBasicEvent {
    private final byte event;

    public SapLogBasicEvent(byte event) {
        this.event = event;
    }

    public byte get_event() {
        return event;
    }

    @Override
    public String toString() {
        // The byte is always shown as two uppercase hex digits, so 0x0A shows as 0x0A rather than
        // 0xA.
        return "SapLogBasicEvent{" +
                "event=" + String.format("0x%02X", event) +
                '}';
    }
}
