/*
 * Mutable extended device info with a getter and a setter per value; being a Parcelable, it can be
 * written into an Android Parcel, for example to pass it inside an Intent or Bundle.
 */
package com.zenlelio.app.a1.service.sap.response.interfaces;

import android.os.Parcelable;

import com.zenlelio.app.a1.service.sap.StcExtDeviceConfig;

public interface I_SapResponseExtDeviceInfo extends Parcelable {
    StcExtDeviceConfig get_config();
    void set_config(StcExtDeviceConfig config);
    int get_statuscode();
    void set_statuscode(int statuscode);
    /**
     * The device type is a plain short here, while I_SapResponseDeviceInitOrReset gives it as a
     * SapDeviceType.
     */
    short get_dev_type();
    void set_dev_type(short dev_type);
    byte get_dev_usage();
    void set_dev_usage(byte dev_usage);
    int get_api_version();
    void set_api_version(int api_version);
    int get_dev_id();
    void set_dev_id(int dev_id);
    int get_dev_uid();
    void set_dev_uid(int dev_uid);
}
