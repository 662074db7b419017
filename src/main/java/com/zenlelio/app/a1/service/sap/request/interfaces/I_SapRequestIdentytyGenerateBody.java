/*
 * Identity generate request body: identity config, generation device config, device type and uid,
 * and a public key as raw bytes; serialize writes the body into the frame list it is given.
 */
package com.zenlelio.app.a1.service.sap.request.interfaces;

import com.zenlelio.app.a1.service.sap.SapDeviceType;
import com.zenlelio.app.a1.service.sap.SapIdentConfig;
import com.zenlelio.app.a1.service.sap.SapIdentGenDevCfg;

import java.util.ArrayList;

public interface I_SapRequestIdentytyGenerateBody {
    void serialize(ArrayList<Byte> frame);
    SapIdentConfig get_ident_config();
    SapIdentGenDevCfg get_ident_gen_dev_cfg();
    SapDeviceType get_dev_type();
    int get_dev_uid();
    byte[] get_public_key();
}
