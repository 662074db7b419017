/*
 * Exercises MandantProvider through the app's ContentResolver under Robolectric, with each test
 * creating its own mandants and locks through helpers that insert key/value pairs and count rows.
 * Rows are counted either through provider URIs or directly in the database tables. The tests
 * cover mandant scoping of lock and transfer URIs, key-addressed mandant data and selection
 * arguments. They also cover deletes that reach child tables, notification URIs, refusal of
 * unknown URIs and the version of a fresh database. closeDatabase runs after every test.
 */
package com.zenlelio.app.a1.db_provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.zenlelio.slprovider.Contract.UriCon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives MandantProvider through the app's ContentResolver with the URIs the screens build.
 */
@RunWith(RobolectricTestRunner.class)
public class MandantProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @After
    public void closeDatabase() {
        // The mandants URI only serves to reach the provider; shutting it down closes its database
        // before Robolectric builds the next test's application.
        try (ContentProviderClient client = resolver.acquireContentProviderClient(UriCon.getMandantsUri(0))) {
            client.getLocalContentProvider().shutdown();
        }
    }

    /**
     * pairs alternate column name and value, and every value is stored in its String.valueOf form,
     * so 4711 arrives as "4711". The returned URI ends in the new row id. An odd number of
     * arguments throws ArrayIndexOutOfBoundsException.
     */
    private long insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return Long.parseLong(resolver.insert(uri, values).getLastPathSegment());
    }

    private long mandant(String name) {
        return insert(UriCon.getMandantsUri(0), "name", name);
    }

    /** Inserts a lock with the values LocksFragment's new-lock dialog writes. */
    private long lock(long mandant_id, String name) {
        // The mandant id goes both into the URI and into the values.
        return insert(UriCon.getLocksUri(mandant_id, 0L), "mandant_id", mandant_id, "random_id", 4711, "name", name,
                "open_time", 6, "is_initialized", 0, "need_update", 1, "device_type", 1, "device_usage", 3);
    }

    private int count(Uri uri) {
        // try-with-resources closes the cursor once it is counted.
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private long count_rows(String table) {
        // Opens its own helper on the database to count tables the tests reach only indirectly,
        // such as lock_cpu_info.
        try (MandantDbHelper helper = new MandantDbHelper(RuntimeEnvironment.getApplication())) {
            return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table);
        }
    }

    @Test
    public void insertAndQueryMandantsAndLocks() {
        long a = mandant("Beta");
        long b = mandant("alpha");
        // NOCASE puts "alpha" before "Beta"; a plain binary order would reverse them, since 'B'
        // (66) precedes 'a' (97).
        try (Cursor c = resolver.query(UriCon.getMandantsUri(0), new String[]{"_id", "mandant_uid", "name"}, null, null, "name COLLATE NOCASE")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(b, c.getLong(0));
            long uid_b = c.getLong(1);
            c.moveToNext();
            assertEquals("Beta", c.getString(2));
            // mandant_uid is not among the inserted values, so the provider fills it in: nonzero
            // and different for the two rows.
            assertNotEquals(0L, uid_b);
            assertNotEquals(uid_b, c.getLong(1));
        }
        long lock_id = lock(a, "Door");
        try (Cursor c = resolver.query(UriCon.getLocksUri(a, lock_id),
                new String[]{"_id", "random_id", "uid", "name", "open_time", "is_initialized", "need_update"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(4711, c.getInt(1));
            assertEquals("Door", c.getString(3));
            assertEquals(6, c.getInt(4));
            assertEquals(1, c.getInt(6));
        }
    }

    @Test
    public void mandantDataIsWrittenAndReadByKey() {
        long a = mandant("A");
        Uri key = UriCon.getMandantDataUri(a, "auto_factory_reset_key");
        ContentValues values = new ContentValues();
        values.put("_value", "0");
        // No row exists under this key yet, so update changes nothing; insert then answers with
        // the key URI itself rather than an id URI.
        assertEquals(0, resolver.update(key, values, null, null));
        assertEquals(key, resolver.insert(key, values));
        try (Cursor c = resolver.query(key, new String[]{"_value"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("0", c.getString(0));
        }
    }

    @Test
    public void locksAreScopedToTheirMandant() {
        long a = mandant("A");
        long b = mandant("B");
        lock(a, "A1");
        long b1 = lock(b, "B1");
        // Lock B1 exists, but addressed under mandant A it is not found, updated or deleted.
        assertEquals(1, count(UriCon.getLocksUri(a, 0L)));
        assertEquals(0, count(UriCon.getLocksUri(a, b1)));
        ContentValues values = new ContentValues();
        values.put("name", "X");
        assertEquals(0, resolver.update(UriCon.getLocksUri(a, b1), values, null, null));
        assertEquals(0, resolver.delete(UriCon.getLocksUri(a, b1), null, null));
    }

    @Test
    public void updateAndDeleteTakeSelectionArgs() {
        long a = mandant("A");
        lock(a, "One");
        lock(a, "Two");
        ContentValues values = new ContentValues();
        values.put("open_time", 9);
        // Only the row named One changes, and the query finds it by the new open_time, passed as
        // the string "9".
        assertEquals(1, resolver.update(UriCon.getLocksUri(a, 0L), values, "name=?", new String[]{"One"}));
        try (Cursor c = resolver.query(UriCon.getLocksUri(a, 0L), new String[]{"name"}, "open_time=?", new String[]{"9"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("One", c.getString(0));
        }
        assertEquals(1, resolver.delete(UriCon.getLocksUri(a, 0L), "name=?", new String[]{"Two"}));
        assertEquals(1, count(UriCon.getLocksUri(a, 0L)));
    }

    @Test
    public void deletingALockOrAMandantLeavesNoOrphans() {
        long a = mandant("A");
        long lock_id = lock(a, "Door");
        // A null key gives the data collection URI; the key then travels in the _key column.
        insert(UriCon.getMandantDataUri(a, null), "_key", "k", "_value", "v");
        // Builds a chain below the lock, request then hardware info then CPU info, where each row
        // names its parent's id.
        long request_id = insert(UriCon.getLockHwInfoRequestUri(a, lock_id), "lock_id", lock_id, "requested_on", 1L, "need_extra_request", 0);
        long hw_info_id = insert(UriCon.getLockHwInfoUri(a, request_id), "request_id", request_id, "pcb_id", 7);
        insert(UriCon.getLockCpuInfoUri(a, hw_info_id), "hw_info_id", hw_info_id, "firmaware_version", 3);

        // Deleting the lock removes all three descendant rows.
        assertEquals(1, resolver.delete(UriCon.getLocksUri(a, lock_id), null, null));
        assertEquals(0, count_rows("lock_hw_info_request") + count_rows("lock_hw_info") + count_rows("lock_cpu_info"));

        lock(a, "Other");
        // Deleting the mandant also removes its remaining lock and its data row.
        assertEquals(1, resolver.delete(UriCon.getMandantsUri(a), null, null));
        assertEquals(0, count_rows("locks") + count_rows("mandants_data"));
    }

    @Test
    public void transferIdZeroListsAllMediaOfTheMandant() {
        long a = mandant("A");
        long b = mandant("B");
        long lock_a = lock(a, "LA");
        // Two transfers hang on mandant A's lock and one on B's, and each transfer gets one
        // medium.
        long t1 = insert(UriCon.getArTransfersUri2(a, lock_a), "opening_time", 1);
        long t2 = insert(UriCon.getArTransfersUri2(a, lock_a), "opening_time", 2);
        long tb = insert(UriCon.getArTransfersUri2(b, lock(b, "LB")), "opening_time", 3);
        insert(UriCon.getArTransfersMifaresUri(a, t1), "medium_random_id", 11);
        insert(UriCon.getArTransfersMifaresUri(a, t2), "medium_random_id", 12);
        insert(UriCon.getArTransfersMifaresUri(b, tb), "medium_random_id", 13);
        // Transfer id 0 lists the media of all of A's transfers (2); a real id narrows the list to
        // one; B's transfer under A yields none.
        assertEquals(2, count(UriCon.getArTransfersMifaresUri(a, 0L)));
        assertEquals(1, count(UriCon.getArTransfersMifaresUri(a, t2)));
        assertEquals(0, count(UriCon.getArTransfersMifaresUri(a, tb)));
    }

    @Test
    public void queriesWatchAndWritesNotifyTheirUri() {
        long a = mandant("A");
        Uri locks = UriCon.getLocksUri(a, 0L);
        try (Cursor c = resolver.query(locks, null, null, null, null)) {
            // A query over a collection URI watches that same URI for changes.
            assertEquals(locks, c.getNotificationUri());
        }
        long lock_id = lock(a, "Door");
        resolver.delete(UriCon.getLocksUri(a, lock_id), null, null);
        // Deleting one lock notifies both the collection URI and the lock's own URI.
        assertTrue(shadowOf(resolver).getNotifiedUris().stream().anyMatch(n -> n.uri.equals(locks)));
        assertTrue(shadowOf(resolver).getNotifiedUris().stream().anyMatch(n -> n.uri.equals(UriCon.getLocksUri(a, lock_id))));
    }

    @Test
    public void unknownUriIsRefused() {
        Uri unknown = Uri.parse("content://com.zenlelio.app.a3.dbprovider/nothing");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, new ContentValues()));
        // A URI with a lock id gets a single-item MIME type.
        assertEquals("vnd.android.cursor.item/vnd.com.zenlelio.app.a3.dbprovider.locks", resolver.getType(UriCon.getLocksUri(1, 2)));
    }

    @Test
    public void freshDatabaseHasVersion70() {
        // A fresh database keeps its version under the key database_version as the string "70".
        try (Cursor c = resolver.query(UriCon.getDbDataUri("database_version"), new String[]{"_value"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("70", c.getString(0));
        }
    }
}
