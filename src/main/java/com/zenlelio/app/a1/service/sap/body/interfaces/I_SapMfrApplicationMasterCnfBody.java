/*
 * Contract for a body that takes a data revision id, serializes into an output list and reports an
 * Adler-32 checksum.
 */
package com.zenlelio.app.a1.service.sap.body.interfaces;

import java.util.ArrayList;

public interface I_SapMfrApplicationMasterCnfBody {
    void setData_revision_id(long data_revision_id);
    void serialize(ArrayList<Byte> output);
    long get_adler32_checksum();
}
