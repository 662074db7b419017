/*
 * Loads firmware files from the "firmware" folder of the app's external media storage with
 * FwUpdateManager. The manager parses type, id, version, pcbid, cpuid and sha from each file name,
 * reads the file data and reports additions and refusals in a toast. One test checks the entries
 * built from valid names. The other test writes one malformed name at a time and matches the
 * refusal reason in the latest toast.
 */
package com.zenlelio.app.a1.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Firmware files in the app's external media folder "firmware" (a temporary folder under
 * Robolectric), loaded by the real FwUpdateManager.
 */
@RunWith(RobolectricTestRunner.class)
public class FwUpdateManagerTest {

    /**
     * 64 hex digits: the first byte is 0xA7 and the other 31 are 0x01, which the hash checks below
     * expect.
     */
    private static final String SHA = "a7" + "01".repeat(31);
    /**
     * Every field before the sha is valid, so names built on this prefix pass or fail on what
     * follows it.
     */
    private static final String HEAD = "firmware_type_1_id_2_v_3_pcbid_4_cpuid_5_sha_";

    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void firmwareFolder() {
        // Robolectric offers no external storage until a folder is added; the folder outlives one
        // test, so it is emptied first.
        ShadowEnvironment.addExternalDir("storage");
        // The first media folder, on the storage just added.
        File media = app.getExternalMediaDirs()[0];
        ShadowEnvironment.setExternalStorageEmulated(media, true);
        dir = new File(media, "firmware");
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            assertTrue(f.delete());
        }
    }

    /**
     * Files.write creates or overwrites the file; with no bytes it leaves an empty file.
     */
    private File write(String name, byte... data) throws IOException {
        return Files.write(new File(dir, name).toPath(), data).toFile();
    }

    @Test
    public void constructorLoadsTheValidFilesOfTheFolder() throws IOException {
        File app_firmware = write("firmware_type_2_id_30000_v_7_pcbid_515_cpuid_9_sha_" + SHA + "_app.ufb", (byte) 1, (byte) 2, (byte) 3);
        // runs of underscores count as one separator
        write("firmware__type_1_id_1_v_1_pcbid_1_cpuid_1_sha_" + SHA + "__boot.ufb", (byte) 4);
        // Same fields as a valid name but with an upper-case extension; neither this file nor
        // notes.txt becomes an entry, leaving two.
        write(HEAD + SHA + "_other.UFB", (byte) 5);
        write("notes.txt", (byte) 6);

        FwUpdateManager manager = new FwUpdateManager(app.getAssets(), app);

        ArrayList<FirmwareEntry> entries = manager.get_all_firmwares();
        assertEquals(2, entries.size());
        // Sorting by id puts the boot file (id 1) before the app file (id 30000).
        entries.sort(Comparator.comparingInt(FirmwareEntry::get_firmware_id));
        FirmwareEntry e = entries.get(1);
        assertEquals(2, e.get_firmware_type());
        assertEquals(30000, e.get_firmware_id());
        assertEquals(7, e.get_firmaware_version());
        assertEquals(515, e.get_pcb_id());
        assertEquals(9, e.get_cpu_id());
        // Paths are compared in canonical form.
        assertEquals(app_firmware.getCanonicalPath(), e.get_path_to_file());
        assertArrayEquals(new byte[]{1, 2, 3}, e.get_file_data());
        assertEquals(32, e.get_hash().length);
        assertEquals((byte) 0xA7, e.get_hash()[0]);
        assertEquals(1, e.get_hash()[31]);
        assertArrayEquals(new byte[]{4}, entries.get(0).get_file_data());
        // Each added file contributes "<path> hinzugefügt." and a blank line to the toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app_firmware.getCanonicalPath() + " hinzugefügt.\n\n"));
    }

    @Test
    public void eachMalformedFileIsRefusedWithItsReason() throws IOException {
        String[][] table = {
                {"fw_type_1.ufb", "the file name does not start with \"firmware\"."},
                {"firmware_typ_1.ufb", "\"type\" not found in the file name."},
                {"firmware_type_x.ufb", "the type value is not a number."},
                {"firmware_type_40000_id.ufb", "the type value is not a number."},
                {"firmware_type_1_ident_2.ufb", "\"id\" not found in the file name."},
                {"firmware_type_1_id_a.ufb", "the id value is not a number."},
                {"firmware_type_1_id_2_ver_3.ufb", "\"v\" not found in the file name."},
                {"firmware_type_1_id_2_v_b.ufb", "the version value is not a number."},
                {"firmware_type_1_id_2_v_3_pcb_4.ufb", "\"pcbid\" not found in the file name."},
                {"firmware_type_1_id_2_v_3_pcbid_c.ufb", "the pcbid value is not a number."},
                {"firmware_type_1_id_2_v_3_pcbid_4_cpu_5.ufb", "\"cpuid\" not found in the file name."},
                {"firmware_type_1_id_2_v_3_pcbid_4_cpuid_d.ufb", "the cpuid value is not a number."},
                {"firmware_type_1_id_2_v_3_pcbid_4_cpuid_5_hash_0.ufb", "\"sha\" not found in the file name."},
                // ".ufb" right after the digits belongs to the sha token: 64 + 4 characters
                {HEAD + SHA + ".ufb", "the sha value has a wrong length (68)."},
                {HEAD + SHA.substring(0, 62) + "0g_x.ufb", "\"0g\" in the sha value is not hexadecimal."},
        };
        // Built without assets; each load_fw_entrys call reads the folder as it is at that moment.
        FwUpdateManager manager = new FwUpdateManager();
        for (String[] row : table) {
            File f = write(row[0], (byte) 1);
            manager.load_fw_entrys(app);
            // The refusal reads path, ": ", reason and a newline; row[0] names the failing case in
            // the assertion message.
            assertEquals(row[0], f.getPath() + ": " + row[1] + "\n", ShadowToast.getTextOfLatestToast());
            assertTrue(row[0], manager.get_all_firmwares().isEmpty());
            // Deleting the file leaves the folder holding one file per case.
            assertTrue(f.delete());
        }
        // The name has the same form as a valid one but the file has zero bytes, so it is refused
        // with its own message, reported under the canonical path.
        File empty = write(HEAD + SHA + "_x.ufb");
        manager.load_fw_entrys(app);
        assertEquals(empty.getCanonicalPath() + ": the file is empty and was ignored.\n", ShadowToast.getTextOfLatestToast());
        assertTrue(manager.get_all_firmwares().isEmpty());
    }
}
