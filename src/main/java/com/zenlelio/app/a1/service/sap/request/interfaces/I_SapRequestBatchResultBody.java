/*
 * Batch result request body: a batch id and its status code, which serialize writes into the given
 * byte list.
 */
package com.zenlelio.app.a1.service.sap.request.interfaces;

import java.util.ArrayList;

public interface I_SapRequestBatchResultBody {
    int get_batch_id();
    int get_statuscode();
    void serialize(ArrayList<Byte> output);
}
