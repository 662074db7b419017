/*
 * Status code body of a status response; as build_status_response shows, status 0 adds no bytes
 * and any other status adds four.
 */
package com.zenlelio.app.a1.service.sap.response.interfaces;

import java.util.ArrayList;

public interface I_SapStcResponseBody {
    int getStatuscode();
    void setStatuscode(int statuscode);
    void serialize(ArrayList<Byte> frame);
}
