/*
 * Drives the initialisation of a lock from the locks screen through SLService against LockStandIn.
 * It checks the result dialog, what the lock took on and the lock's row. The row starts as not
 * initialised with an update needed; success sets uid, is_initialized 1 and need_update 0. The
 * tests cover a lock that advertises, a lock that connects to the phone's GATT server, a lock held
 * by another mandant, and cancelling the progress dialog mid-job. title, message and run_for are
 * package-visible statics that the other lock tests import.
 */
package com.zenlelio.app.a1.service;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenlelio.app.a1.Host;
import com.zenlelio.app.a1.MainActivity;
import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.ServiceConnector;
import com.zenlelio.lockstub.LockStandIn;
import com.zenlelio.slprovider.Contract.UriCon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.zenlelio.app.a1.Screens.click_text;
import static com.zenlelio.app.a1.Screens.first_lock_selected;
import static com.zenlelio.app.a1.Screens.idle;
import static com.zenlelio.app.a1.Screens.latest_dialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Initialising a lock from the locks screen, against the lock stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h1180dp")
public class LockInitTest {

    /**
     * The uid the lock must receive as its object id, and the random id it must receive as its
     * device id.
     */
    private static final long MANDANT_UID = 0x0123456789ABCDEFL;
    private static final int RANDOM_ID = 4711;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SLService> service;
    private long mandant_id;
    private long lock_id;
    private MainActivity activity;

    /** The host's part: permissions, Bluetooth on, the service bound when the app binds it. */
    @Before
    public void host() {
        Host.bluetooth_on(app);
        // Here the service is bound before any rows exist.
        service = Host.bind_service(app);

        mandant_id = Host.current_mandant(app, "name", "Anton", "mandant_uid", MANDANT_UID);
        // No uid is given, so the lock row gets its uid from the initialisation.
        lock_id = insert(UriCon.getLocksUri(mandant_id, 0L), "mandant_id", mandant_id, "random_id", RANDOM_ID,
                "name", "Door", "open_time", 6, "is_initialized", 0, "need_update", 1, "device_type", 1, "device_usage", 3);
    }

    @After
    public void unbind() {
        ServiceConnector.doUnbindService(app);
        service.destroy();
    }

    private long insert(android.net.Uri uri, Object... pairs) {
        return Host.insert(app, uri, pairs);
    }

    /** Locks screen, select the lock, edit, initialise: the progress dialog is shown. */
    private void initialise_from_the_locks_screen() {
        activity = first_lock_selected();
        // The neutral button of the Edit dialog starts initialisation, and idle lets the progress
        // dialog appear before its title is checked.
        click_text(activity.getWindow().getDecorView(), "Edit");
        latest_dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        AlertDialog progress = latest_dialog();
        assertEquals(activity.getString(R.string.init_title), title(progress));
    }

    static String title(AlertDialog dialog) {
        // The title of an appcompat AlertDialog sits in the appcompat alertTitle view, not in a
        // platform id.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    /**
     * Reads the body text of the latest dialog, which the tests compare with formatted string
     * resources.
     */
    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Lets ms pass on the main looper, a millisecond at a time, so chained messages keep their order. */
    static void run_for(long ms) {
        // For 2000 this makes 2000 calls of one millisecond each, rather than one jump of two
        // seconds.
        for (long i = 0; i < ms; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    private int[] lock_row() {
        // The columns come back in the order uid, random_id, is_initialized, need_update,
        // device_type, which the asserts index into.
        try (Cursor c = app.getContentResolver().query(UriCon.getLocksUri(mandant_id, lock_id),
                new String[] { "uid", "random_id", "is_initialized", "need_update", "device_type" }, null, null, null)) {
            c.moveToFirst();
            return new int[] { c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4) };
        }
    }

    @Test
    public void a_factory_new_lock_is_initialised() {
        // The lock starts factory new and in range, so the app finds it and the init job can
        // start.
        LockStandIn lock = LockStandIn.put_in_range();
        initialise_from_the_locks_screen();
        run_for(2000);

        AlertDialog done = latest_dialog();
        assertEquals(String.format(activity.getString(R.string.init_lock_successful), "Door"), message(done));
        assertEquals(MANDANT_UID, lock.get_object_id());
        assertEquals(RANDOM_ID, lock.get_device_id());
        // uid, random_id, is_initialized, need_update, device_type
        assertArrayEquals(new int[] { LockStandIn.DEFAULT_DEVICE_UID, RANDOM_ID, 1, 0, 1 }, lock_row());
    }

    /** The lock connects to the phone's GATT server (it does not advertise) and writes its long hello as prepared writes. */
    @Test
    @Config(shadows = LockStandIn.AppGattServer.class)
    public void a_lock_that_connects_to_the_phone_is_initialised() {
        // The lock holds the given address and uid and starts the connection itself.
        LockStandIn lock = LockStandIn.central_factory_new(LockStandIn.DEFAULT_ADDRESS, LockStandIn.DEFAULT_DEVICE_UID);
        initialise_from_the_locks_screen();
        run_for(2000);

        assertEquals(String.format(activity.getString(R.string.init_lock_successful), "Door"), message(latest_dialog()));
        assertEquals(MANDANT_UID, lock.get_object_id());
        assertArrayEquals(new int[] { LockStandIn.DEFAULT_DEVICE_UID, RANDOM_ID, 1, 0, 1 }, lock_row());
        // Once the job has ended, no GATT server is left.
        assertNull(SLService.getGattServer());
    }

    @Test
    public void a_lock_of_another_mandant_is_refused() {
        // The lock was initialised with random id 99 under mandant uid 0x77, not this mandant's
        // uid.
        LockStandIn lock = LockStandIn.initialised(LockStandIn.DEFAULT_ADDRESS, LockStandIn.DEFAULT_DEVICE_UID, 99, 0x77L);
        initialise_from_the_locks_screen();
        run_for(2000);

        assertEquals(activity.getString(R.string.init_device_fail_cause_initialised_with_foreign_mandant), message(latest_dialog()));
        // The refused lock keeps its foreign uid, and the row stays at is_initialized 0.
        assertEquals(0x77L, lock.get_object_id());
        assertEquals(0, lock_row()[2]);
    }

    @Test
    public void dismissing_the_progress_dialog_drops_the_job() {
        LockStandIn lock = LockStandIn.put_in_range();
        initialise_from_the_locks_screen();
        // 50 ms is enough to be connected but not to finish, so the cancel falls in the middle of
        // the job.
        run_for(50);
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(LockStandIn.DEFAULT_ADDRESS)).getBluetoothGatts().get(0);
        assertTrue(shadowOf(gatt).isConnected());

        // The negative button of the progress dialog cancels. The later asserts check that the
        // connection is closed and that neither the lock nor the row shows initialisation.
        latest_dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run_for(2000);

        assertTrue(shadowOf(gatt).isClosed());
        assertFalse(lock.is_initialised());
        assertEquals(0, lock_row()[2]);
    }
}
