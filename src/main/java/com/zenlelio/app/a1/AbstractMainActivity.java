/*
 * Gets the lock service running in steps: Bluetooth permissions, then an adapter that is switched
 * on, then start and bind through ServiceConnector. A step that needs the user launches a system
 * request and returns, and the result callback either calls start_service(false) to check
 * everything again from the top or reports the refusal. A refusal goes to each visible fragment
 * that implements I_StartServiceCancelable. Both launchers are fields, so they are registered
 * while the activity is constructed, before it is started, as registerForActivityResult requires.
 */
package com.zenlelio.app.a1;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base of the main activity: starts and stops the lock service for the screens that need it.
 */
public abstract class AbstractMainActivity extends AppCompatActivity {

    /**
     * Implemented by a screen that waits for the service: told when starting it was refused.
     */
    public interface I_StartServiceCancelable {
        void start_service_canceled();
    }

    /**
     * With restart true the service is unbound and stopped once. Every re-entry from a callback
     * passes false, so a later pass never stops the service again.
     */
    public void start_service(boolean restart) {
        if (restart) {
            stop_service(true);
        }
        // Permissions first: switching Bluetooth on needs the connect permission from API 31 on.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : bluetooth_permissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Only the missing permissions are requested. Below API 23 the list is empty, so this step
        // never triggers.
        if (! missing.isEmpty()) {
            bluetooth_permissions_request.launch(missing.toArray(new String[0]));
            return;
        }
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        // No adapter means the device has no Bluetooth, so the waiting screen is told instead of
        // asking to enable it.
        if (adapter == null) {
            start_service_canceled();
            return;
        }
        if (! adapter.isEnabled()) {
            bluetooth_enable_request.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return;
        }
        // Starting before binding keeps the service alive after the binding ends, until
        // stop_service is called.
        ServiceConnector.start_service(this);
        ServiceConnector.doBindService(this);
    }

    /**
     * A service still bound with BIND_AUTO_CREATE is not destroyed by stopService. That is why a
     * restart unbinds first, while stop_service(false) leaves the binding in place.
     */
    public void stop_service(boolean unbind) {
        if (unbind) {
            ServiceConnector.doUnbindService(this);
        }
        ServiceConnector.stop_service(this);
    }

    /**
     * Scanning, connecting and advertising (the GATT server role) need the nearby devices
     * permissions from API 31 on, and the location permission from API 23 to 30.
     */
    private static String[] bluetooth_permissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[] { Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE };
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
        }
        return new String[0];
    }

    private final ActivityResultLauncher<String[]> bluetooth_permissions_request = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> granted) {
                    // An empty result, which the contract gives when the request is interrupted,
                    // counts as a refusal, as does any single permission that was not granted.
                    if (granted.isEmpty() || granted.containsValue(false)) {
                        start_service_canceled();
                    } else {
                        start_service(false);
                    }
                }
            });

    private final ActivityResultLauncher<Intent> bluetooth_enable_request = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only RESULT_OK means the user switched Bluetooth on. Any other code,
                    // including backing out, is treated as a refusal.
                    if (result.getResultCode() == RESULT_OK) {
                        start_service(false);
                    } else {
                        start_service_canceled();
                    }
                }
            });

    /**
     * Tells the shown screen that waits for the service that it will not start.
     */
    private void start_service_canceled() {
        // Fragments that are hidden are skipped. If no visible fragment implements the interface,
        // nobody is told.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof I_StartServiceCancelable && fragment.isVisible()) {
                ((I_StartServiceCancelable) fragment).start_service_canceled();
            }
        }
    }
}
