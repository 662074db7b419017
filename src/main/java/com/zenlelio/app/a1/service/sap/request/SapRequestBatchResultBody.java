/*
 * Parses a batch result out of a received frame into a task id and a status code. Both are read at
 * fixed offsets after the three header bytes that SapRequestHeader takes from indexes 0 to 2.
 */
package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestBatchResultBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

public class SapRequestBatchResultBody extends SapBody implements I_SapRequestBatchResultBody {
    private int task_id;
    private int statuscode;

    /**
     * Package-private, so only code in this package builds it. task_id is read from offset 3 and
     * statuscode from offset 7.
     */
    SapRequestBatchResultBody(byte[] frame) {
        task_id = ByteUtils.toInt(frame, 3);
        statuscode = ByteUtils.toInt(frame, 7);
    }

    @Override
    public int get_batch_id() {
        return task_id;
    }

    @Override
    public int get_statuscode() {
        return statuscode;
    }

    /**
     * This body is parse-only: serializing always throws UnsupportedOperationException.
     */
    @Override
    public void serialize(ArrayList<Byte> output) {
        throw new UnsupportedOperationException("Method isn't implemented.");
    }
}
