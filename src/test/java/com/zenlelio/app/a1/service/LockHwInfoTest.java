/*
 * Runs whole lock exchanges through the bound SLService, the activity's locks screen and
 * LockStandIn, and checks what reaches the provider, the dialogs and the lock. One test shows that
 * a hardware info request older than ten days is redone after a logs job, leaving a single fresh
 * request with board and firmware rows. The other places a firmware file for the lock's CPU in the
 * external media folder and checks that the lock receives its bytes after initialisation. Each
 * test must write its data before start_service, and unbind relies on start_service having set the
 * service field.
 */
package com.zenlelio.app.a1.service;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.database.Cursor;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.zenlelio.app.a1.Host;
import com.zenlelio.app.a1.MainActivity;
import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.ServiceConnector;
import com.zenlelio.app.a1.service.sap.SapFirmwareId;
import com.zenlelio.app.a1.service.sap.SapFirmwareType;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import static com.zenlelio.app.a1.Screens.click_text;
import static com.zenlelio.app.a1.Screens.first_lock_selected;
import static com.zenlelio.app.a1.Screens.latest_dialog;
import static com.zenlelio.app.a1.service.LockInitTest.message;
import static com.zenlelio.app.a1.service.LockInitTest.run_for;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hardware info exchange and the firmware transfer that follow a lock's main job, against the
 * lock stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h1180dp")
public class LockHwInfoTest {

    /**
     * Values the lock row and the LockStandIn setup share, so the lock is recognised as belonging
     * to this mandant.
     */
    private static final long MANDANT_UID = 0x0123456789ABCDEFL;
    private static final int RANDOM_ID = 4711;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SLService> service;
    private long mandant_id;
    private MainActivity activity;

    @Before
    public void host() {
        Host.bluetooth_on(app);
        mandant_id = Host.current_mandant(app, "name", "Anton", "mandant_uid", MANDANT_UID);
    }

    /**
     * Both tests call start_service, so service is set by the time this runs.
     */
    @After
    public void unbind() {
        ServiceConnector.doUnbindService(app);
        service.destroy();
    }

    /** The service is created (and loads the firmware folder) once the test has set up its data. */
    private void start_service() {
        service = Host.bind_service(app);
    }

    private long insert(Uri uri, Object... pairs) {
        return Host.insert(app, uri, pairs);
    }

    /**
     * Sets uid to LockStandIn.DEFAULT_DEVICE_UID so the lock in range matches this row.
     * initialised is written to is_initialized, which chooses between the logs path (1) and the
     * init path (0).
     */
    private long insert_lock(int initialised) {
        return insert(UriCon.getLocksUri(mandant_id, 0L), "mandant_id", mandant_id, "random_id", RANDOM_ID, "uid", LockStandIn.DEFAULT_DEVICE_UID,
                "name", "Door", "open_time", 6, "is_initialized", initialised, "need_update", 0, "device_type", 1, "device_usage", 3);
    }

    /** Locks screen with the lock selected. */
    private void select_the_lock() {
        activity = first_lock_selected();
    }

    /**
     * Joins each row's columns with single spaces, in _id order. A null column appears as the text
     * "null", because StringBuilder appends it that way.
     */
    private List<String> rows(Uri uri, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(uri, columns, null, null, "_id")) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    row.append(i == 0 ? "" : " ").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private boolean connection_closed() {
        // Looks at the first GATT client created for the lock's address, which is the one the job
        // used.
        return shadowOf(shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(LockStandIn.DEFAULT_ADDRESS)).getBluetoothGatts().get(0)).isClosed();
    }

    @Test
    public void the_stale_hardware_info_of_a_lock_is_read_and_stored_after_its_logs() {
        long lock_id = insert_lock(1);
        // Eleven days old is older than the ten-day limit, so info_need_update is true for this
        // request before the job runs.
        long eleven_days_ago = System.currentTimeMillis() - 11 * 24 * 60 * 60 * 1000L;
        insert(UriCon.getLockHwInfoRequestUri(mandant_id, lock_id), "lock_id", lock_id, "requested_on", eleven_days_ago, "need_extra_request", 0);
        start_service();
        // The lock in range is already initialised with this mandant's uid and random id, so the
        // logs job can go through.
        LockStandIn.initialised(LockStandIn.DEFAULT_ADDRESS, LockStandIn.DEFAULT_DEVICE_UID, RANDOM_ID, MANDANT_UID);
        select_the_lock();
        click_text(activity.getWindow().getDecorView(), activity.getString(R.string.get_logs_action));
        // run_for lets 3000 one-millisecond steps pass on the main looper, enough for the logs and
        // the hardware info exchange that follows.
        run_for(3000);

        assertEquals(String.format(activity.getString(R.string.request_logs_successful), "Door"), message(latest_dialog()));
        assertTrue(connection_closed());
        // the old request is replaced by the new one, with both boards and the CPU's firmwares
        List<String> requests = rows(UriCon.getLockHwInfoRequestUri(mandant_id, lock_id), "_id", "requested_on");
        assertEquals(1, requests.size());
        String[] request = requests.get(0).split(" ");
        // The one remaining row has a newer time, so the eleven-day-old row did not survive.
        assertTrue(Long.parseLong(request[1]) > eleven_days_ago);
        List<String> boards = rows(UriCon.getLockHwInfoUri(mandant_id, Long.parseLong(request[0])), "_id", "pcb_id", "cpu_id", "cpu_uid");
        assertEquals(2, boards.size());
        String[] cpu_board = boards.get(0).split(" ");
        assertEquals(Arrays.asList(String.valueOf(LockStandIn.CPU_PCB_ID), String.valueOf(LockStandIn.CPU_ID), String.valueOf(LockStandIn.CPU_UID)),
                Arrays.asList(cpu_board).subList(1, 4));
        // The second board reported no CPU, so its cpu_id and cpu_uid columns are null.
        assertTrue(boards.get(1).endsWith(" null null"));
        // The CPU board's firmware rows: type 1 with id 1 and version 5, and type 2 with id 30000
        // at the lock's FIRMWARE_VERSION.
        assertEquals(Arrays.asList("1 1 5", "2 30000 " + LockStandIn.FIRMWARE_VERSION),
                rows(UriCon.getLockCpuInfoUri(mandant_id, Long.parseLong(cpu_board[0])), "firmware_type", "firmware_id", "firmaware_version"));
        assertFalse(HwInfoManager.info_need_update(app, mandant_id, lock_id));
    }

    @Test
    public void the_lock_gets_the_newer_firmware_of_its_cpu_after_its_init() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        File media = app.getExternalMediaDirs()[0];
        ShadowEnvironment.setExternalStorageEmulated(media, true);
        File dir = new File(media, "firmware");
        dir.mkdirs();
        // Empties the folder so only the file written below is found when the service loads it.
        for (File f : dir.listFiles()) {
            assertTrue(f.delete());
        }
        byte[] data = new byte[20000]; // twenty frames and more
        for (int i = 0; i < data.length; i++) {
            // Fills the data with a repeating pattern so a dropped or reordered byte shows in the
            // array compare.
            data[i] = (byte) (i * 7);
        }
        String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        // The file name carries type, id, a version one above the lock's, pcb id, CPU id and the
        // SHA-256 hex of the data, matching what the lock reports for its CPU board.
        Files.write(new File(dir, "firmware_type_" + SapFirmwareType.Type.APPLICATION_ZENLELIO.get_type() + "_id_" + SapFirmwareId.APP_FIRMWARE_ID
                + "_v_" + (LockStandIn.FIRMWARE_VERSION + 1) + "_pcbid_" + LockStandIn.CPU_PCB_ID + "_cpuid_" + LockStandIn.CPU_ID
                + "_sha_" + sha + "_app.ufb").toPath(), data);
        // Inserts the lock as not yet initialised, so the Edit dialog's neutral button starts an
        // initialisation.
        insert_lock(0);
        // Starts the service only after the file is written, because it loads the firmware folder
        // when it is created.
        start_service();
        LockStandIn lock = LockStandIn.put_in_range();
        lock.ask_for_firmware();
        select_the_lock();
        click_text(activity.getWindow().getDecorView(), "Edit");
        latest_dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        run_for(3000);

        assertEquals(String.format(activity.getString(R.string.init_lock_successful), "Door"), message(latest_dialog()));
        // The lock holds exactly the file's bytes, and a toast names the lock once the transfer is
        // done.
        assertArrayEquals(data, lock.get_received_firmware());
        assertTrue(ShadowToast.showedToast(String.format(app.getString(R.string.fw_files_transmitted_text), "Door")));
        assertTrue(connection_closed());
    }
}
