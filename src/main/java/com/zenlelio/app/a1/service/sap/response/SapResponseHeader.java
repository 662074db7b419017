package com.zenlelio.app.a1.service.sap.response;

import com.zenlelio.app.a1.service.sap.SapHeader;

/**
 * The one header byte of a response frame.
 */
public class SapResponseHeader extends SapHeader {

    SapResponseHeader(byte header_byte) {
        super(header_byte);
    }
}
