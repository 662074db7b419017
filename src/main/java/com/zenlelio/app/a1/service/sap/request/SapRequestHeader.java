/*
 * Holds the request header fields: the byte passed to SapHeader, a message class, and a message
 * id. It is built either from a raw frame or from explicit values. serialize appends the parent's
 * output first, then the class and the id, matching the frame positions 1 and 2 that the frame
 * constructor reads them from.
 */
package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapHeader;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestHeader;

import java.util.ArrayList;

public class SapRequestHeader extends SapHeader implements I_SapRequestHeader {
    private byte message_class;
    private byte message_id;

    SapRequestHeader(byte[] frame) {
        // Java requires the super call to come first, so an empty frame fails at frame[0] with
        // ArrayIndexOutOfBoundsException before the length check below can run.
        super(frame[0]);

        if (frame.length < 3) {
            throw new IllegalArgumentException("frame.length=" + frame.length + " must be > 2");
        }

        message_class = get_message_class(frame);
        message_id = get_mid(frame);
    }

    SapRequestHeader(byte header_byte, byte message_class, byte message_id) {
        super(header_byte);

        this.message_class = message_class;
        this.message_id = message_id;
    }

    /**
     * Static so callers can read the class from a raw frame without building a header. It checks
     * the length itself for that case.
     */
    static public byte get_message_class(byte[] frame) {
        if (frame.length < 3) {
            throw new IllegalArgumentException("frame.length=" + frame.length + " must be > 2");
        }

        return frame[1];
    }

    /**
     * Keeps only the low six bits of frame[2]. For example, 0xC5 gives 0x05. There is no length
     * check here, so a frame shorter than 3 throws ArrayIndexOutOfBoundsException.
     */
    static public byte get_mid(byte[] frame) {
        return (byte) (frame[2] & 0x3F);
    }

    @Override
    public byte get_message_class() {
        return message_class;
    }

    @Override
    public byte get_message_id() {
        return message_id;
    }

    @Override
    public void serialize(ArrayList<Byte> output) {
        super.serialize(output);

        output.add(message_class);
        // The id written here is the masked value, so the top two bits of the original frame[2]
        // are not reproduced.
        output.add(message_id);
    }
}
