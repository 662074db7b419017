/*
 * Identity read request body: it picks what to read by identity config, certificate origin,
 * certificate usage and certificate uid, and serialize writes these into the given byte list.
 */
package com.zenlelio.app.a1.service.sap.request.interfaces;

import com.zenlelio.app.a1.service.sap.SapCertOrigin;
import com.zenlelio.app.a1.service.sap.SapCertUsage;
import com.zenlelio.app.a1.service.sap.SapIdentConfig;

import java.util.ArrayList;

public interface I_SapRequestIdentityReadBody {
    SapIdentConfig get_ident_config();
    SapCertOrigin get_cert_origin();
    SapCertUsage get_cert_usage();
    int get_cert_uid();
    void serialize(ArrayList<Byte> output);
}
