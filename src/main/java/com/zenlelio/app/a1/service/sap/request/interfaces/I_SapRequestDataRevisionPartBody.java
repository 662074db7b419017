/*
 * Request body for one part of a message class's data revision, given by class, class revision id
 * and part; serialize writes it into the given byte list.
 */
package com.zenlelio.app.a1.service.sap.request.interfaces;

import java.util.ArrayList;

public interface I_SapRequestDataRevisionPartBody {
    byte get_message_class();
    long get_class_data_revision_id();
    byte get_data_rev_part();
    void serialize(ArrayList<Byte> output);
}
