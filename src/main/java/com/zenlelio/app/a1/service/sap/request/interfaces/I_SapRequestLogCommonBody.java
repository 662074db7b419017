package com.zenlelio.app.a1.service.sap.request.interfaces;

import com.zenlelio.app.a1.service.sap.SapLogCommonEntry;
import com.zenlelio.app.a1.service.sap.SapLogSndCfg;

import java.util.ArrayList;

/**
 * Common log frame the lock sends during a logs job: send config, last individual log counter and
 * its entries; the app answers each with a status response.
 */
public interface I_SapRequestLogCommonBody {
    SapLogSndCfg get_log_snd_config();
    int get_last_log_cntr_individual();
    ArrayList<SapLogCommonEntry> get_log_entrys();
    void serialize(ArrayList<Byte> frame);
}
