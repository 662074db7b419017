/*
 * Drives the "Get logs" action of the locks screen through SLService against LockStandIn for a
 * lock already initialised under this mandant. Successful entries go into the mandant's
 * users_history rows, which the test compares as text built with TimeDataRelative. When no lock
 * answers, or a lock with another uid and random id answers, the job ends with the
 * repeat-after-error text and code E5. Timing uses run_for and the dialog helpers from
 * LockInitTest.
 */
package com.zenlelio.app.a1.service;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.zenlelio.app.a1.Host;
import com.zenlelio.app.a1.MainActivity;
import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.ServiceConnector;
import com.zenlelio.app.a1.service.sap.TimeDataRelative;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zenlelio.app.a1.Screens.click_text;
import static com.zenlelio.app.a1.Screens.first_lock_selected;
import static com.zenlelio.app.a1.Screens.latest_dialog;
import static com.zenlelio.app.a1.service.LockInitTest.message;
import static com.zenlelio.app.a1.service.LockInitTest.run_for;
import static com.zenlelio.app.a1.service.LockInitTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading the logs of an initialised lock from the locks screen, against the lock stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h1180dp")
public class LockLogsTest {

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
        service = Host.bind_service(app);

        mandant_id = Host.current_mandant(app, "name", "Anton", "mandant_uid", MANDANT_UID);
        // The uid and random id must match the lock in range for the logs to be taken from it.
        lock_id = insert(UriCon.getLocksUri(mandant_id, 0L), "mandant_id", mandant_id, "random_id", RANDOM_ID, "uid", LockStandIn.DEFAULT_DEVICE_UID,
                "name", "Door", "open_time", 6, "is_initialized", 1, "need_update", 0, "device_type", 1, "device_usage", 3);
    }

    @After
    public void unbind() {
        ServiceConnector.doUnbindService(app);
        service.destroy();
    }

    private long insert(android.net.Uri uri, Object... pairs) {
        return Host.insert(app, uri, pairs);
    }

    /** Locks screen, select the lock, "Get logs": the progress dialog is shown. */
    private void request_logs_from_the_locks_screen() {
        // The action button's text comes from the get_logs_action resource, and the progress
        // dialog must carry the request_logs_title.
        activity = first_lock_selected();
        click_text(activity.getWindow().getDecorView(), activity.getString(R.string.get_logs_action));
        assertEquals(activity.getString(R.string.request_logs_title), title(latest_dialog()));
    }

    /** users_history rows: lock id, time, event, medium type, medium id, status. */
    private List<String> history() {
        List<String> rows = new ArrayList<>();
        // Rows are read in _id order, so the expected list follows the order the entries were
        // stored. A null column appears as "null" through string concatenation.
        try (Cursor c = app.getContentResolver().query(UriCon.getUsersHistoryUri(mandant_id),
                new String[] { "lock_id", "time", "event", "medium_type", "medium_id", "status" }, null, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4) + " " + c.getString(5));
            }
        }
        return rows;
    }

    /**
     * Turns a lock-side date into the stored time value, with a two-digit year and a
     * daylight-saving flag, so expected rows match the time column.
     */
    private static long time(int year, int month, int day, int hour, int minute, int second, boolean dst) {
        return new TimeDataRelative(year, month, day, hour, minute, second, dst).get_timedata();
    }

    @Test
    public void the_logs_of_an_initialised_lock_are_read() {
        // The lock holds this mandant's uid and the row's random id, so it is accepted.
        LockStandIn.initialised(LockStandIn.DEFAULT_ADDRESS, LockStandIn.DEFAULT_DEVICE_UID, RANDOM_ID, MANDANT_UID);
        request_logs_from_the_locks_screen();
        run_for(3000);

        assertEquals(String.format(activity.getString(R.string.request_logs_successful), "Door"), message(latest_dialog()));
        // the stand-in's entries: basic, access (failed, with its medium), common, update (failed)
        assertEquals(Arrays.asList(
                lock_id + " " + time(24, 3, 11, 8, 15, 0, false) + " 1 null null 0",
                lock_id + " " + time(24, 3, 12, 9, 30, 5, false) + " 130 3 258 -8292",
                lock_id + " " + time(24, 3, 12, 9, 31, 0, false) + " null null null 0",
                lock_id + " " + time(24, 3, 13, 7, 0, 59, true) + " 3 null null -1"), history());
        // the battery the lock reported with its logs (API version 4)
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("3.012"));
    }

    @Test
    public void the_logs_of_a_lock_not_in_range_end_with_the_error_text() {
        request_logs_from_the_locks_screen();
        // No lock is in range, so the looper is moved on 31 seconds in one step until the job
        // gives up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertEquals(activity.getString(R.string.repeat_after_error_text) + " (E5)", message(latest_dialog()));
        // The failed job leaves no GATT server behind.
        assertNull(SLService.getGattServer());
    }

    @Test
    public void another_lock_is_not_taken() {
        // Uid 0x4D5E6F and random id 4712 differ from the row's, so the app does not accept this
        // lock.
        LockStandIn.initialised(LockStandIn.DEFAULT_ADDRESS, 0x4D5E6F, RANDOM_ID + 1, MANDANT_UID);
        request_logs_from_the_locks_screen();
        run_for(2000);

        assertEquals(activity.getString(R.string.repeat_after_error_text) + " (E5)", message(latest_dialog()));
        // No entry from the foreign lock was stored.
        assertTrue(history().isEmpty());
    }
}
