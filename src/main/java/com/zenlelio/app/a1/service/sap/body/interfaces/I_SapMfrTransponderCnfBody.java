/*
 * Contract for a body that takes a data revision id, supports skip_mif_ev3, serializes into an
 * output list and reports an Adler-32 checksum.
 */
package com.zenlelio.app.a1.service.sap.body.interfaces;

import java.util.ArrayList;

public interface I_SapMfrTransponderCnfBody {
    void setData_revision_id(long data_revision_id);
    void skip_mif_ev3();
    void serialize(ArrayList<Byte> output);
    long get_adler32_checksum();
}
