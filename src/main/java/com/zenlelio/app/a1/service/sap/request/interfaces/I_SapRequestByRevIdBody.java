/*
 * Request body that names one data revision id; serialize writes it into the given byte list.
 */
package com.zenlelio.app.a1.service.sap.request.interfaces;

import java.util.ArrayList;

public interface I_SapRequestByRevIdBody {
    long get_data_revision_id();
    void serialize(ArrayList<Byte> output);
}
