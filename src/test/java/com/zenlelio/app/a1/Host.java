package com.zenlelio.app.a1;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.zenlelio.app.a1.service.SLService;
import com.zenlelio.slprovider.Contract.UriCon;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android itself would do for the app, and rows put in as a test needs them.
 */
public final class Host {

    private Host() {
    }

    /** The Bluetooth permissions granted and the adapter on. */
    public static void bluetooth_on(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** SLService created, and bound when the app binds it. */
    public static ServiceController<SLService> bind_service(Application app) {
        ServiceController<SLService> service = Robolectric.buildService(SLService.class).create();
        Intent intent = new Intent(app, SLService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SLService.class), service.get().onBind(intent));
        return service;
    }

    /** Inserts the column, value pairs through the provider; returns the new row's id. */
    public static long insert(Application app, Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return Long.parseLong(app.getContentResolver().insert(uri, values).getLastPathSegment());
    }

    /** Inserts a mandant with the column, value pairs and makes it the current one; returns its id. */
    public static long current_mandant(Application app, Object... pairs) {
        long mandant_id = insert(app, UriCon.getMandantsUri(0), pairs);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(app.getString(R.string.sp_last_admin_mandant_id), mandant_id).commit();
        return mandant_id;
    }
}
