/*
 * Transponder delete result: the same values as I_SapResponseTransponderInit, the response
 * configuration under a longer getter name, plus the open id.
 */
package com.zenlelio.app.a1.service.sap.response.interfaces;

import com.zenlelio.app.a1.service.sap.response.SapMifTranspResCfg;

public interface I_SapResponseTransponderDelete {
    int get_statuscode();
    SapMifTranspResCfg get_response_configuration();
    byte get_config_id();
    byte get_type();
    int get_app_id();
    byte[] get_uid();
    int get_medium_id();
    byte[] get_open_id();
}
