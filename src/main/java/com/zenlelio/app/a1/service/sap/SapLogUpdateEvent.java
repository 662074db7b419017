/*
 * Immutable holder for the raw event byte of one update log entry.
 */
package com.zenlelio.app.a1.service.sap;

/**
 * Event byte of a update log entry.
 */
public class SapLogUpdateEvent {
    private final byte event;

    public SapLogUpdateEvent(byte event) {
        this.event = event;
    }

    public byte get_event() {
        return event;
    }

    @Override
    public String toString() {
        // A byte of -128 prints as 0x80, because the byte is formatted as unsigned.
        return "SapLogUpdateEvent{" +
                "event=" + String.format("0x%02X", event) +
                '}';
    }
}
