/*
 * Holds the body of a received job-result request, and serialize is unsupported. The constructor
 * reads job_id as an int starting at index 3 and copies every byte from index 7 to the end into
 * job_result_frame.
 */
package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestJobResultBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

public class SapRequestJobResultBody extends SapBody implements I_SapRequestJobResultBody {
    
    private int job_id;
    private byte[] job_result_frame;
    
    SapRequestJobResultBody(byte[] frame) {
        job_id = ByteUtils.toInt(frame, 3);
        // The frame must be at least 7 bytes long. Exactly 7 gives an empty result, and fewer
        // makes the array size negative, which throws a NegativeArraySizeException.
        job_result_frame = new byte[frame.length-7];
        System.arraycopy(frame, 7, job_result_frame,0, job_result_frame.length);
    }

    @Override
    public int get_job_id() {
        return job_id;
    }

    @Override
    public byte[] get_job_result_frame() {
        return job_result_frame;
    }

    @Override
    public void serialize(ArrayList<Byte> frame) {
        throw new UnsupportedOperationException("Method isn't implemented.");
    }

}
