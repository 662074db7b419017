/*
 * Request body pairing a global data revision id with one message class; serialize writes the body
 * into the given byte list.
 */
package com.zenlelio.app.a1.service.sap.request.interfaces;

import java.util.ArrayList;

public interface I_SapRequestDataRevisionClassBody {
    long get_global_data_revision_id();
    byte get_message_class();
    void serialize(ArrayList<Byte> output);
}
