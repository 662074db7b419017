/*
 * Result of a device init or reset job as SapResponseFrames.parse_device_init_or_reset returns it:
 * status code, device type, the device uid with its length, and extended device info.
 */
package com.zenlelio.app.a1.service.sap.response.interfaces;

import com.zenlelio.app.a1.service.sap.SapDeviceType;

public interface I_SapResponseDeviceInitOrReset {
    int get_statuscode();
    SapDeviceType get_device_type();
    int get_len_of_device_uid();
    long get_device_uid();
    I_SapResponseExtDeviceInfo get_ext_dev_info();
}
