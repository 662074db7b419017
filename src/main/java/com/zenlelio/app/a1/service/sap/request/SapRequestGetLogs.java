package com.zenlelio.app.a1.service.sap.request;

import java.util.ArrayList;

/**
 * Logs request: the 3 header bytes only. The lock that runs it as a job sends its log frames
 * (SapRequestLog*Body) and its device info (SapRequestSetDeviceInfoBody), each answered with a
 * status response, and then the job result, a status response of its own.
 */
public class SapRequestGetLogs {

    public byte[] serialize() {
        return SapRequestFrames.build(SapRequestFrames.MCL_LOG, SapRequestFrames.MID_GET_LOGS, new ArrayList<Byte>());
    }
}
