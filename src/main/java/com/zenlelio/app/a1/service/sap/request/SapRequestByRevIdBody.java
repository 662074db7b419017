/*
 * Extracts a single data revision id from a request frame, starting at offset 3, right after the
 * three header bytes. The body can be read but not written back.
 */
package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestByRevIdBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

public class SapRequestByRevIdBody extends SapBody implements I_SapRequestByRevIdBody {
    private long data_revision_id;

    SapRequestByRevIdBody(byte[] frame) {
        data_revision_id = ByteUtils.toLong(frame, 3, 4);
    }

    @Override
    public long get_data_revision_id() {
        return data_revision_id;
    }

    /**
     * Always throws UnsupportedOperationException, because this body is only ever built from a
     * frame.
     */
    @Override
    public void serialize(ArrayList<Byte> output) {
        throw new UnsupportedOperationException("Method isn't implemented.");
    }
}
