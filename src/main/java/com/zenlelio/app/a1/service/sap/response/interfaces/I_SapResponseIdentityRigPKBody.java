/*
 * Response body carrying a root public key and a certificate uid; serialize writes both into the
 * given byte list.
 */
package com.zenlelio.app.a1.service.sap.response.interfaces;

import java.util.ArrayList;

public interface I_SapResponseIdentityRigPKBody {
    byte[] get_root_public_key();
    int get_cert_uid();
    void serialize(ArrayList<Byte> bytes);
}
