package com.zenlelio.app.a1.service.sap.request;

import java.util.ArrayList;

/**
 * Hardware info request: the 3 header bytes only. The lock answers with its boards' PCB_INFO
 * TLVDs (see SapResponseFrames.parse_hw_info).
 */
public class SapRequestHardwareInfo {

    public byte[] serialize() {
        return SapRequestFrames.build(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_HARDWARE_INFO, new ArrayList<Byte>());
    }
}
