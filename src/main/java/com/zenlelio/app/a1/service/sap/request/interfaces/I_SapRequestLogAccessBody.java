/*
 * One access log frame the lock sends while it runs a logs job, answered by the app with a status
 * response. Next to the send config, last individual log counter and entries that the other log
 * bodies also carry, it names the reporting device by type, id and uid, and an actuator id.
 */
package com.zenlelio.app.a1.service.sap.request.interfaces;

import com.zenlelio.app.a1.service.sap.SapDeviceType;
import com.zenlelio.app.a1.service.sap.SapLogAccessEntry;
import com.zenlelio.app.a1.service.sap.SapLogSndCfg;

import java.util.ArrayList;

public interface I_SapRequestLogAccessBody {
    SapLogSndCfg get_log_snd_config();
    int get_last_log_cntr_individual();
    SapDeviceType get_device_type();
    int get_device_id();
    int get_device_uid();
    short get_actuator_id();
    ArrayList<SapLogAccessEntry> get_log_entrys();
    void serialize(ArrayList<Byte> frame);
}
