package com.zenlelio.app.a1.service.sap.response;

/**
 * Base of the response frames. Byte 0 is the header; its status code bit tells the subclasses
 * whether bytes 1-4 hold a status code.
 */
public abstract class SapResponse {
    protected final SapResponseHeader header;

    protected SapResponse(byte header_byte) {
        header = new SapResponseHeader(header_byte);
    }
}
