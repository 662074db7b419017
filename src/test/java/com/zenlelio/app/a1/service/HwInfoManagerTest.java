/*
 * Checks HwInfoManager against the real content provider under Robolectric, with a fresh mandant
 * and one initialised lock for each test. The tests feed the manager lock answers built here byte
 * by byte and parsed by SapResponseFrames, then read back what it stored. The manager hands out
 * serialized jobs through get_job: first a hardware info job, then one CPU info job per board that
 * has a CPU id. It takes the answers through set_hwinfo and then set_cpu_info. Stored data has
 * three levels: request rows per lock, board rows under a request, and firmware rows under each
 * board.
 */
package com.zenlelio.app.a1.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zenlelio.app.a1.service.sap.SapCpuInfo;
import com.zenlelio.app.a1.service.sap.SapHwInfo;
import com.zenlelio.app.a1.service.sap.request.SapRequestCpuInfo;
import com.zenlelio.app.a1.service.sap.request.SapRequestHardwareInfo;
import com.zenlelio.app.a1.service.sap.response.SapResponseFrames;
import com.zenlelio.app.a1.service.sap.response.SapResponseJobDefinition;
import com.zenlelio.slprovider.Contract.UriCon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * The hardware info exchange with one lock, stored through MandantProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class HwInfoManagerTest {

    /**
     * The resolver reaches the app's own provider, so every insert and query below goes through
     * the same database the manager writes to.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private long mandant_id;
    private long lock_id;

    /**
     * Takes alternating key and value arguments and stores every value as its String.valueOf text,
     * so numbers such as 4711 are stored as "4711". An odd number of arguments reads past the end
     * of the array and throws.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    @Before
    public void mandantWithLock() {
        // The new row's id is the last path segment of the returned URI, and the lock below is
        // inserted under that mandant.
        mandant_id = Long.parseLong(resolver.insert(UriCon.getMandantsUri(0), values("name", "M")).getLastPathSegment());
        // The lock is already initialised and needs no update, so only the hardware info state
        // varies between tests.
        lock_id = Long.parseLong(resolver.insert(UriCon.getLocksUri(mandant_id, 0L), values("mandant_id", mandant_id, "random_id", 4711,
                "name", "Door", "open_time", 6, "is_initialized", 1, "need_update", 0, "device_type", 1, "device_usage", 3)).getLastPathSegment());
    }

    @After
    public void closeDatabase() {
        // Shuts down the provider instance behind the mandants URI after each test, and
        // try-with-resources closes the client afterwards.
        try (ContentProviderClient client = resolver.acquireContentProviderClient(UriCon.getMandantsUri(0))) {
            client.getLocalContentProvider().shutdown();
        }
    }

    /** A hardware info answer with one PCB_INFO TLVD per pcb id; the CPU id and uid only when with_cpu. */
    private static ArrayList<SapHwInfo> boards(boolean with_cpu, int... pcb_ids) throws Exception {
        // Each board takes at most 25 bytes: 3 bytes of tag and length plus a 22-byte value. The
        // leading 0x08 opens the answer the same way the status frame for code 0 does in
        // AppFramesTest.
        ByteBuffer b = ByteBuffer.allocate(1 + 25 * pcb_ids.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x08);
        for (int pcb_id : pcb_ids) {
            // The length byte must match the value that follows: 4+2+4+1+1+2+2 gives 16 without a
            // CPU, and the CPU id short and uid int add 6 for 22.
            b.put((byte) 0xCB).put((byte) 0x01).put((byte) (with_cpu ? 22 : 16))
                    .putInt(1).putShort((short) pcb_id).putInt(3).put((byte) 4).put((byte) 5).putShort((short) 6).putShort((short) 7);
            if (with_cpu) {
                // Derives the CPU data from the pcb id so each board can be told apart; for pcb
                // 0x0303 the CPU id is 0x0304 and the uid is 0x0303*1000.
                b.putShort((short) (pcb_id + 1)).putInt(pcb_id * 1000);
            }
        }
        // Without a CPU a board uses only 19 of its 25 bytes, so the frame is cut to the written
        // position rather than taken from the whole backing array.
        byte[] frame = new byte[b.position()];
        b.rewind().get(frame);
        return SapResponseFrames.parse_hw_info(frame);
    }

    /** A CPU info answer with one firmware (type 1, the given id, version 3) per id. */
    private static ArrayList<SapCpuInfo> firmwares(int... ids) throws Exception {
        // Each firmware entry is exactly 5 bytes (type, id short, version short), so the buffer is
        // filled completely and b.array() can be parsed as it is.
        ByteBuffer b = ByteBuffer.allocate(1 + 5 * ids.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x08);
        for (int id : ids) {
            b.put((byte) 1).putShort((short) id).putShort((short) 3);
        }
        return SapResponseFrames.parse_cpu_info(b.array());
    }

    private static byte[] job(int job_id, byte[] request) {
        return new SapResponseJobDefinition(job_id, request).serialize();
    }

    private Uri request_uri() {
        return UriCon.getLockHwInfoRequestUri(mandant_id, lock_id);
    }

    @Test
    public void boardsAndTheirCpuInfoAreStoredUnderOneRequest() throws Exception {
        // Job id 7 is expected on the hardware info job and 8 on every CPU info job in the asserts
        // below.
        HwInfoManager manager = new HwInfoManager(app, mandant_id, lock_id, 7, 8);
        assertArrayEquals(job(7, new SapRequestHardwareInfo().serialize()), manager.get_job());

        manager.set_hwinfo(boards(true, 0x0202, 0x0303));
        // the last board is asked first
        assertArrayEquals(job(8, new SapRequestCpuInfo(0x0304, 0x0303 * 1000L).serialize()), manager.get_job());
        manager.set_cpu_info(firmwares(30));
        assertArrayEquals(job(8, new SapRequestCpuInfo(0x0203, 0x0202 * 1000L).serialize()), manager.get_job());
        // Two firmwares answer the first board; once every board with a CPU has been answered, no
        // job is left.
        manager.set_cpu_info(firmwares(20, 21));
        assertNull(manager.get_job());

        long request_id;
        // Only one request row exists for the lock, and need_extra_request is 0 once all CPU
        // answers are in.
        try (Cursor c = resolver.query(request_uri(), new String[]{"_id", "need_extra_request"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            request_id = c.getLong(0);
            assertEquals(0, c.getInt(1));
        }
        // Each row lists pcb id, CPU id and CPU uid, followed by the firmware ids expected for
        // that board. Ordered by _id, the 0x0202 board comes first even though its CPU was asked
        // last.
        int[][] expected = {{0x0202, 0x0203, 0x0202 * 1000, 20, 21}, {0x0303, 0x0304, 0x0303 * 1000, 30}};
        try (Cursor c = resolver.query(UriCon.getLockHwInfoUri(mandant_id, request_id),
                new String[]{"_id", "pcb_id", "cpu_id", "cpu_uid"}, null, null, "_id")) {
            assertEquals(2, c.getCount());
            for (int[] board : expected) {
                c.moveToNext();
                assertEquals(board[0], c.getInt(1));
                assertEquals(board[1], c.getInt(2));
                assertEquals(board[2], c.getLong(3));
                try (Cursor cpu = resolver.query(UriCon.getLockCpuInfoUri(mandant_id, c.getLong(0)),
                        new String[]{"firmware_type", "firmware_id", "firmaware_version"}, null, null, "_id")) {
                    // Firmware rows per board are the entries after the first three, so 2 for
                    // 0x0202 and 1 for 0x0303.
                    assertEquals(board.length - 3, cpu.getCount());
                    for (int i = 3; i < board.length; i++) {
                        cpu.moveToNext();
                        assertEquals(1, cpu.getInt(0));
                        assertEquals(board[i], cpu.getInt(1));
                        assertEquals(3, cpu.getInt(2));
                    }
                }
            }
        }
    }

    @Test
    public void anErrorAnswerToACpuInfoJobEndsThatBoardsRequest() throws Exception {
        HwInfoManager manager = new HwInfoManager(app, mandant_id, lock_id, 7, 8);
        manager.set_hwinfo(boards(true, 0x0202, 0x0303));
        // A status frame with code -1 in place of the first CPU answer, which belongs to board
        // 0x0303, still moves the manager on to the next board.
        manager.set_cpu_info(SapResponseFrames.parse_cpu_info(SapResponseFrames.build_status_response(-1)));
        assertArrayEquals(job(8, new SapRequestCpuInfo(0x0203, 0x0202 * 1000L).serialize()), manager.get_job());
        manager.set_cpu_info(firmwares(20));
        assertNull(manager.get_job());

        try (Cursor c = resolver.query(request_uri(), new String[]{"_id"}, null, null, null)) {
            c.moveToFirst();
            try (Cursor boards = resolver.query(UriCon.getLockHwInfoUri(mandant_id, c.getLong(0)), new String[]{"_id"}, null, null, "_id")) {
                assertEquals(2, boards.getCount());
                // Rows are ordered by _id as the boards came in, so 0x0202 has its one firmware
                // and 0x0303 has none after its error answer.
                int[] firmware_rows = {1, 0};
                for (int rows : firmware_rows) {
                    boards.moveToNext();
                    try (Cursor cpu = resolver.query(UriCon.getLockCpuInfoUri(mandant_id, boards.getLong(0)), new String[]{"_id"}, null, null, null)) {
                        assertEquals(rows, cpu.getCount());
                    }
                }
            }
        }
    }

    @Test
    public void infoNeedsUpdateOnlyWhenNoneIsStoredOrItIsOlderThanTenDays() throws Exception {
        // With no request row stored for the lock, an update is due.
        assertTrue(HwInfoManager.info_need_update(app, mandant_id, lock_id));
        // an answer without boards is stored as a request too
        new HwInfoManager(app, mandant_id, lock_id, 7, 8).set_hwinfo(new ArrayList<>());
        assertFalse(HwInfoManager.info_need_update(app, mandant_id, lock_id));
        // a board without CPU id needs no CPU info, so the answer is stored at once
        new HwInfoManager(app, mandant_id, lock_id, 7, 8).set_hwinfo(boards(false, 0x0202));
        assertFalse(HwInfoManager.info_need_update(app, mandant_id, lock_id));

        // Puts requested_on a minute either side of the ten-day limit. The update has no
        // selection, so it applies to every request row under the lock's URI.
        long ten_days = 10 * 24 * 60 * 60 * 1000L;
        long minute = 60 * 1000L;
        resolver.update(request_uri(), values("requested_on", System.currentTimeMillis() - ten_days + minute), null, null);
        assertFalse(HwInfoManager.info_need_update(app, mandant_id, lock_id));
        resolver.update(request_uri(), values("requested_on", System.currentTimeMillis() - ten_days - minute), null, null);
        // Only when a minute past the ten days is the stored info stale again.
        assertTrue(HwInfoManager.info_need_update(app, mandant_id, lock_id));
    }
}
