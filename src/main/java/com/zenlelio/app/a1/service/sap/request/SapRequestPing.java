package com.zenlelio.app.a1.service.sap.request;

import java.util.ArrayList;

/**
 * Ping request: the 3 header bytes only.
 */
public class SapRequestPing {

    public byte[] serialize() {
        return SapRequestFrames.build(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_PING, new ArrayList<Byte>());
    }
}
