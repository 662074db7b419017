/*
 * Reads a CPU id and a CPU uid from a firmware update file request frame. cpu_id is read from
 * offset 3 and cpu_uid from offset 5, directly after the two bytes given to cpu_id.
 */
package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestFwUpdateFileBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

public class SapRequestFwUpdateFileBody extends SapBody implements I_SapRequestFwUpdateFileBody {
    private final int cpu_id;
    private final long cpu_uid;

    public SapRequestFwUpdateFileBody(byte[] frame) {
        cpu_id = ByteUtils.toInt(frame, 3, 2);
        cpu_uid = ByteUtils.toLong(frame, 5, 4);
    }

    @Override
    public int get_cpu_id() {
        return cpu_id;
    }

    @Override
    public long get_cpu_uid() {
        return cpu_uid;
    }

    /**
     * This body is only parsed, never written: the call always throws
     * UnsupportedOperationException.
     */
    @Override
    public void serialize(ArrayList<Byte> output) {
        throw new UnsupportedOperationException("Method isn't implemented.");
    }
}
