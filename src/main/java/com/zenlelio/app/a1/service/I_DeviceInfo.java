/*
 * Read-only view of a device record that can also be passed through an Android Parcel.
 */
package com.zenlelio.app.a1.service;

import android.os.Parcelable;

public interface I_DeviceInfo extends Parcelable
{
        long get_mandant_id();
        long get_mandant_uid();
        long get_id();
        int  get_random_id();
        String get_name();
        boolean is_initialised();
}
