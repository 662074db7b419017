package com.zenlelio.app.a1.service.sap.response;

import com.zenlelio.app.a1.service.sap.request.SapRequestFrames;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

/**
 * Job the app hands to the lock: header byte RESPONSE, 4-byte job id, then the request frame the
 * lock is to run. The lock answers with a job result (SapRequestJobResultBody) of the same id.
 */
public class SapResponseJobDefinition extends SapResponse {
    private final int job_id;
    private final byte[] request_frame;

    public SapResponseJobDefinition(int job_id, byte[] request_frame) {
        super(SapResponseFrames.RESPONSE);
        this.job_id = job_id;
        this.request_frame = request_frame;
    }

    public byte[] serialize() {
        ArrayList<Byte> frame = new ArrayList<>();
        header.serialize(frame);
        ByteUtils.intToBytes(job_id, frame);
        for (byte b : request_frame) {
            frame.add(b);
        }
        return SapRequestFrames.to_array(frame);
    }
}
