/*
 * Contract for a message header: read or set its common byte, report whether it carries a status
 * code, and write itself into a frame.
 */
package com.zenlelio.app.a1.service.sap;

import java.util.ArrayList;

public interface I_SapHeader {
    byte getCommon();
    void setCommon(byte common);
    boolean have_statuscode();
    void serialize(ArrayList<Byte> frame);
}
