/*
 * Read-only view of a hello body, giving device type, usage and ids, im type and id, host
 * information, API version, configuration and firmware details, and able to write itself into a
 * frame.
 */
package com.zenlelio.app.a1.service.sap;

import java.util.ArrayList;

public interface I_SapHelloBody {
    SapDeviceType get_dev_type();
    SapDeviceUsage get_dev_usage();
    short get_dev_type_sub();
    int get_current_device_id();
    long get_current_object_id();
    SapImType get_im_type();
    int get_im_id();
    int get_host_information();
    short get_api_version();
    SapHelloConfiguration get_config();
    SapFirmwareType get_firmware_type();
    SapFirmwareId get_firmware_id();
    int get_firmware_version();
    int get_device_uid();
    void serialize(ArrayList<Byte> frame);
}
