/*
 * Parses three values from a request frame: a class data revision id starting at offset 3, the
 * message class at frame[7], and the revision part at frame[8].
 */
package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestDataRevisionPartBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

public class SapRequestDataRevisionPartBody extends SapBody implements I_SapRequestDataRevisionPartBody {
    private long class_data_revision_id;
    private byte message_class;
    private byte data_rev_part;

    SapRequestDataRevisionPartBody(byte[] frame) {
        class_data_revision_id = ByteUtils.toLong(frame, 3, 4);
        message_class = frame[7];
        // frame[8] is read directly, so the frame needs at least 9 bytes or an
        // ArrayIndexOutOfBoundsException is thrown.
        data_rev_part = frame[8];
    }

    @Override
    public byte get_message_class() {
        return message_class;
    }

    @Override
    public long get_class_data_revision_id() {
        return class_data_revision_id;
    }

    @Override
    public byte get_data_rev_part() {
        return data_rev_part;
    }

    /**
     * Serialization is not supported and always throws.
     */
    @Override
    public void serialize(ArrayList<Byte> output) {
        throw new UnsupportedOperationException("Method isn't implemented.");
    }
}
