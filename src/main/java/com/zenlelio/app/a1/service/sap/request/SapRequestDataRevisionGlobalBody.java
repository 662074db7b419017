/*
 * Pulls the global data revision id out of a request frame at offset 3, after the header bytes at
 * indexes 0 to 2. Like the other request bodies, it supports reading only.
 */
package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestDataRevisionGlobalBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

public class SapRequestDataRevisionGlobalBody extends SapBody implements I_SapRequestDataRevisionGlobalBody {
    private long global_data_revision_id;

    SapRequestDataRevisionGlobalBody(byte[] frame) {
        global_data_revision_id = ByteUtils.toLong(frame, 3, 4);
    }

    @Override
    public long get_global_data_revision_id() {
        return global_data_revision_id;
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    @Override
    public void serialize(ArrayList<Byte> output) {
        throw new UnsupportedOperationException("Method isn't implemented.");
    }
}
