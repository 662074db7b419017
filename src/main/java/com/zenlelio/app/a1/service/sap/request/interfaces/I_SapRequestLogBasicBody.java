package com.zenlelio.app.a1.service.sap.request.interfaces;

import com.zenlelio.app.a1.service.sap.SapLogBasicEntry;
import com.zenlelio.app.a1.service.sap.SapLogSndCfg;

import java.util.ArrayList;

/**
 * Basic log frame the lock sends during a logs job: send config, last individual log counter and
 * its entries; the app answers each with a status response.
 */
public interface I_SapRequestLogBasicBody {
    SapLogSndCfg get_log_snd_config();
    int get_last_log_cntr_individual();
    ArrayList<SapLogBasicEntry> get_log_entrys();
    void serialize(ArrayList<Byte> frame);
}
