/*
 * Checks that ArTransferWpTa.write stores one time area row for a week profile of an access rights
 * transfer and records its ids on the object. The test builds the chain of mandant, lock, transfer
 * and week profile through the content provider. It then writes with a database opened directly on
 * the provider's file and reads the row back through the provider, so both access paths must see
 * the same data.
 */
package com.zenlelio.app.a1.utils.AccessRightsTransfer;

import static org.junit.Assert.assertEquals;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zenlelio.app.a1.weekprofiles.TimeAreaTime;
import com.zenlelio.app.a1.weekprofiles.WeekDaysByte;
import com.zenlelio.slprovider.Contract.UriCon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArTransferWpTaTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // getLocalContentProvider gives the provider object only because it runs in this process;
        // shutting it down after the test ends its use of the database.
        try (ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(UriCon.getMandantsUri(0))) {
            client.getLocalContentProvider().shutdown();
        }
    }

    /**
     * Single-column insert. The value is stored as its String form, and the new row id comes from
     * the last path segment of the returned Uri.
     */
    private long insert(Uri uri, String key, Object value) {
        ContentValues values = new ContentValues();
        values.put(key, String.valueOf(value));
        return Long.parseLong(context.getContentResolver().insert(uri, values).getLastPathSegment());
    }

    @Test
    public void write_storesRowOfWeekProfile() throws Exception {
        long mandant_id = insert(UriCon.getMandantsUri(0), "name", "Mandant");
        long lock_id = insert(UriCon.getLocksUri(mandant_id, 0L), "name", "Tür");
        long transfer_id = insert(UriCon.getArTransfersUri2(mandant_id, lock_id), "opening_time", 6);
        // The week profile row that the time area will point to through wp_id.
        long wp_id = insert(UriCon.getArTransfersWPsUri(mandant_id, transfer_id), "transfer_id", transfer_id);
        ArTransferWpTa ta = new ArTransferWpTa(0, 0, new TimeAreaTime(7, 30), new TimeAreaTime(16, 45),
                new WeekDaysByte((byte) 0x1f), 3);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("mandant_data").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE)) {
            // With foreign keys on, write would fail if wp_id did not refer to an existing week
            // profile row.
            db.setForeignKeyConstraintsEnabled(true);
            ta.write(db, wp_id);
        }
        // write keeps the week profile id it was given and sets the object's id to the new row's
        // _id, which is checked below.
        assertEquals(wp_id, ta.getAr_wp_id());
        String[] projection = {"_id", "wp_id", "start_time", "end_time", "weekdays", "current_id_in_transfer"};
        try (Cursor c = context.getContentResolver().query(UriCon.getArTransfersWptasUri(mandant_id, transfer_id), projection, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(ta.getId(), c.getLong(0));
            assertEquals(wp_id, c.getLong(1));
            // Times are stored as hour * 100 + minute, so 7:30 becomes 730 and 16:45 becomes 1645.
            assertEquals(730, c.getInt(2));
            assertEquals(1645, c.getInt(3));
            // The weekday byte 0x1f is stored as the integer 31. The last constructor argument, 3,
            // ends up as current_id_in_transfer.
            assertEquals(0x1f, c.getInt(4));
            assertEquals(3, c.getInt(5));
        }
    }
}
