package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

/**
 * CPU info request for one CPU: the 3 header bytes, a two-byte CPU id at offset 3 and a four-byte
 * CPU uid at offset 5, the layout SapRequestFwUpdateFileBody reads.
 */
public class SapRequestCpuInfo {
    private final int cpu_id;
    private final long cpu_uid;

    public SapRequestCpuInfo(int cpu_id, long cpu_uid) {
        this.cpu_id = cpu_id;
        this.cpu_uid = cpu_uid;
    }

    public byte[] serialize() {
        ArrayList<Byte> body = new ArrayList<>();
        ByteUtils.shortToBytes((short) cpu_id, body);
        ByteUtils.intToBytes((int) cpu_uid, body);
        return SapRequestFrames.build(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_CPU_INFO, body);
    }
}
