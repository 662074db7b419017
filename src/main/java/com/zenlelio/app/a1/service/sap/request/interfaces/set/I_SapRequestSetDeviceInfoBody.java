/*
 * Device info the lock sends during a logs job, answered with a status response; since each getter
 * returns a boxed type, any value can be null.
 */
package com.zenlelio.app.a1.service.sap.request.interfaces.set;

import java.util.ArrayList;

public interface I_SapRequestSetDeviceInfoBody {
    Integer get_battery_type();
    Long get_battery_voltage_idle();
    Long get_battery_voltage_load();
    Long get_device_uptime();
    Long get_revision_id_global();
    void serialize(ArrayList<Byte> bytes);
}
