/*
 * Job result the lock returns for a SapResponseJobDefinition: the same job id, with the result
 * frame as raw bytes.
 */
package com.zenlelio.app.a1.service.sap.request.interfaces;

import java.util.ArrayList;

public interface I_SapRequestJobResultBody {
    int get_job_id();
    byte[] get_job_result_frame();
    void serialize(ArrayList<Byte> frame);
}
