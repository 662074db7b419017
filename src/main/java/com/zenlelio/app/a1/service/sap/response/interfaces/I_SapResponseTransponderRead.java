package com.zenlelio.app.a1.service.sap.response.interfaces;

/**
 * Transponder read result: the delete result's values without a response configuration.
 */
public interface I_SapResponseTransponderRead {
    int get_statuscode();
    byte get_config_id();
    byte get_type();
    int get_app_id();
    int get_medium_id();
    byte[] get_open_id();
    byte[] get_uid();
}
