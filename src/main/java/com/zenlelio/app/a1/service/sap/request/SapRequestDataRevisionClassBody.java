/*
 * Reads a global data revision id and a message class from a request frame. The id starts at
 * offset 3 and the class byte is frame[7].
 */
package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestDataRevisionClassBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

public class SapRequestDataRevisionClassBody extends SapBody implements I_SapRequestDataRevisionClassBody {
    private long global_data_revision_id;
    private byte message_class;

    SapRequestDataRevisionClassBody(byte[] frame) {
        global_data_revision_id = ByteUtils.toLong(frame, 3, 4);
        // Direct indexing means a frame shorter than 8 bytes throws ArrayIndexOutOfBoundsException
        // here.
        message_class = frame[7];
    }

    @Override
    public long get_global_data_revision_id() {
        return global_data_revision_id;
    }

    @Override
    public byte get_message_class() {
        return message_class;
    }

    /**
     * Not writable: any call throws UnsupportedOperationException.
     */
    @Override
    public void serialize(ArrayList<Byte> output) {
        throw new UnsupportedOperationException("Method isn't implemented.");
    }
}
