/*
 * Exercises user loading, random medium id generation and the user list icons against the app's
 * content provider and its SQLite file. Before each test a mandant, one lock, one access rights
 * transfer and the mandant's admin phablet random id are inserted; after each test the provider is
 * shut down. User.load is checked both through a Context and on a database opened directly. The
 * random id tests replace SecureRandom with ScriptedRandom, so each candidate id is known and
 * every drawn value must be consumed.
 */
package com.zenlelio.app.a1.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlelio.app.a1.R;
import com.zenlelio.slprovider.Contract.UriCon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.security.Provider;
import java.security.SecureRandomSpi;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.IntSupplier;

/**
 * User.load, Medium's new random ids and UsersCursorAdapter's icons, on the app's provider.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersDataTest {

    /**
     * Stored as mandant data before each test. Only the phablet id generator is expected to skip
     * it.
     */
    private static final int ADMIN_PHABLET_RANDOM_ID = 0x1234;

    private final Context context = RuntimeEnvironment.getApplication();
    private long mandant_id;
    private long transfer_id;

    /**
     * pairs alternates column name and value, and every value is stored as its String form. The
     * new row id is taken from the last path segment of the Uri the provider returns.
     */
    private long insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return Long.parseLong(context.getContentResolver().insert(uri, values).getLastPathSegment());
    }

    /**
     * Rows are chained by id: the lock belongs to the mandant and the transfer to the lock. This
     * lets the medium tests add transfer rows that count as used ids.
     */
    @Before
    public void createMandant() {
        mandant_id = insert(UriCon.getMandantsUri(0), "name", "Mandant");
        long lock_id = insert(UriCon.getLocksUri(mandant_id, 0L), "random_id", 4711, "name", "Tür", "open_time", 6);
        transfer_id = insert(UriCon.getArTransfersUri2(mandant_id, lock_id), "opening_time", 6);
        ContentValues admin = new ContentValues();
        admin.put("_value", String.valueOf(ADMIN_PHABLET_RANDOM_ID));
        context.getContentResolver().insert(UriCon.getMandantDataUri(mandant_id, "admin_phablet_random_id"), admin);
    }

    @After
    public void closeDatabase() {
        // The client is closed by try-with-resources, while shutdown is called on the provider
        // object itself. getLocalContentProvider returns that object only because the provider
        // runs in this process.
        try (ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(UriCon.getMandantsUri(0))) {
            client.getLocalContentProvider().shutdown();
        }
    }

    private long user(String name, int medium_type, long medium_id) {
        // Flag values are fixed so that assertUser can check them. alarm_flags 0x83 does not fit a
        // signed byte.
        return insert(UriCon.getUsersUri(mandant_id, 0), "name", name, "forename", "Anna", "notification_flags", 0x05,
                "permanent_flags", 0x02, "alarm_flags", 0x83, "medium_type", medium_type, "medium_id", medium_id);
    }

    private void assertUser(I_User loaded, long u_id, String name) {
        User user = (User) loaded;
        assertEquals(u_id, user.getId());
        assertEquals(mandant_id, user.getMandant_id());
        assertEquals(name, user.getName());
        assertEquals("Anna", user.getForename());
        assertEquals(0x05, user.getNotification_flags());
        assertEquals(0x02, user.getPermanent_flags());
        // The getter is compared with (byte) 0x83, which is -125, so the stored 131 is expected to
        // come back narrowed to a byte.
        assertEquals((byte) 0x83, user.getAlarm_flags());
        assertEquals(3, user.getMedium_type());
        assertEquals(777L, user.getMedium_id());
    }

    @Test
    public void load_throughProvider() {
        // A second user with other medium data makes sure that load picks the row by id and not
        // simply the first row.
        user("Erster", 2, 1);
        long u_id = user("Berger", 3, 777);
        assertUser(User.load(context, mandant_id, u_id), u_id, "Berger");
        // No user has this id, so load is expected to return null.
        assertNull(User.load(context, mandant_id, u_id + 1));
    }

    @Test
    public void load_fromDatabase() {
        long u_id = user("Berger", 3, 777);
        // The same user id under another mandant must give null. This shows that load filters by
        // mandant as well as by id.
        long other_mandant = insert(UriCon.getMandantsUri(0), "name", "Anderer");
        // Opens the provider's database file mandant_data read-only, beside the provider's own
        // connection.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("mandant_data").getPath(), null,
                SQLiteDatabase.OPEN_READONLY)) {
            assertUser(User.load(db, mandant_id, u_id), u_id, "Berger");
            assertNull(User.load(db, other_mandant, u_id));
        }
    }

    /**
     * A security provider whose SecureRandom hands out the given ints in turn, so that nextInt()
     * returns them in that order.
     */
    private static final class ScriptedRandom extends Provider {
        /**
         * Shared by every SecureRandomSpi this service creates, so all instances draw from one
         * sequence. Its position shows how many bytes were taken.
         */
        final ByteBuffer bytes;

        ScriptedRandom(int... ints) {
            super("ScriptedRandom", "1.0", "SecureRandom with scripted output");
            // ByteBuffer writes each int as four big-endian bytes. flip sets the limit to the
            // written length and the position back to 0 for reading.
            bytes = ByteBuffer.allocate(4 * ints.length);
            for (int value : ints) {
                bytes.putInt(value);
            }
            bytes.flip();
            // newInstance is overridden so that the framework gets the anonymous SPI below,
            // instead of instantiating the abstract SecureRandomSpi class named here.
            putService(new Service(this, "SecureRandom", "Scripted", SecureRandomSpi.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new SecureRandomSpi() {
                        @Override
                        protected void engineSetSeed(byte[] seed) {
                        }

                        @Override
                        protected void engineNextBytes(byte[] out) {
                            // Throws BufferUnderflowException when more bytes are asked for than
                            // remain, so a call that draws more often than scripted fails.
                            bytes.get(out);
                        }

                        @Override
                        protected byte[] engineGenerateSeed(int n) {
                            // Seeds are not used, so zeros are returned.
                            return new byte[n];
                        }
                    };
                }
            });
        }
    }

    /** Runs a get_new_* call while SecureRandom draws the given ints; all of them must be used. */
    private static int withRandomInts(IntSupplier call, int... ints) {
        ScriptedRandom provider = new ScriptedRandom(ints);
        // Position 1 makes it the most preferred provider. A SecureRandom created during the call
        // without naming an algorithm or provider is therefore served by it.
        Security.insertProviderAt(provider, 1);
        try {
            int result = call.getAsInt();
            // Zero remaining bytes proves every scripted int was drawn, so the result came from
            // the last int and not from an earlier draw.
            assertEquals(0, provider.bytes.remaining());
            return result;
        } finally {
            // Removed in finally so that later tests go back to the normal providers even when the
            // call or the assert fails.
            Security.removeProvider(provider.getName());
        }
    }

    @Test
    public void newPhabletId_avoidsReservedAdminAndUsedIds() {
        insert(UriCon.getPhabletsUri(mandant_id), "medium_id", 0x0101);
        insert(UriCon.getArTransfersPhabletsUri(mandant_id, transfer_id), "medium_random_id", 0x0202);
        // The draws 0x0000 and 0xffff (reserved), the admin id, the used phablet id and the
        // transfer's phablet id are all rejected. 0x7fff0303 is accepted, and only its low 16
        // bits, 0x0303, come back.
        assertEquals(0x0303, withRandomInts(() -> Medium.get_new_phablet_random_id(mandant_id, context, "test"),
                0x0000, 0xffff, ADMIN_PHABLET_RANDOM_ID, 0x0101, 0x0202, 0x7fff0303));
    }

    @Test
    public void newOtherMediumIds_avoidTheirUsedIds_butNotTheAdminPhabletId() {
        insert(UriCon.getMifaresUri(mandant_id), "medium_id", 0x0101);
        insert(UriCon.getArTransfersMifaresUri(mandant_id, transfer_id), "medium_random_id", 0x0202);
        // For mifare ids, -1 is rejected like 0xffff above, and 0x0101 and 0x0202 are in use. The
        // admin phablet id is accepted because it only reserves phablet ids.
        assertEquals(ADMIN_PHABLET_RANDOM_ID, withRandomInts(() -> Medium.get_new_mifare_random_id(mandant_id, context, "test"),
                -1, 0x0101, 0x0202, ADMIN_PHABLET_RANDOM_ID));
        insert(UriCon.getSmartcodesUri(mandant_id), "medium_id", 0x0303);
        insert(UriCon.getArTransfersSmrtCdsUri(mandant_id, transfer_id), "medium_random_id", 0x0404);
        // Each medium type checks only its own ids. 0x0101 is a used mifare id but is accepted for
        // a smartcode, and 0x0303 is likewise accepted for a code below.
        assertEquals(0x0101, withRandomInts(() -> Medium.get_new_smartcode_random_id(mandant_id, context, "test"),
                0x0303, 0x0404, 0x0101));
        insert(UriCon.getCodesUri(mandant_id), "medium_id", 0x0505);
        insert(UriCon.getArTransfersCodesUri(mandant_id, transfer_id), "medium_random_id", 0x0606);
        assertEquals(0x0303, withRandomInts(() -> Medium.get_new_code_random_id(mandant_id, context, "test"),
                0x0505, 0x0606, 0x0303));
    }

    @Test
    public void usersCursorAdapter_picksIconByMediumType() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "medium_type", "medium_id"});
        cursor.addRow(new Object[]{1L, "Admin", 1, 0L});
        cursor.addRow(new Object[]{2L, "Phablet mit Update", 3, 42L});
        cursor.addRow(new Object[]{3L, "Phablet", 3, 43L});
        cursor.addRow(new Object[]{4L, "Mifare", 2, 42L});
        UsersCursorAdapter adapter = new UsersCursorAdapter(context, R.layout.fragment_users_row, cursor,
                new String[]{"name"}, new int[]{R.id.fragment_users_row_user_name}, 0);
        adapter.set_phablets(new ArrayList<>(Arrays.asList(42L, 7L)));
        ListView list = new ListView(context);
        // Medium type 1 gets the about icon. Type 3 gets the update icon only when its medium id
        // is in the set_phablets list (42), and the user icon otherwise (43). Type 2 gets the user
        // icon even with id 42.
        int[] expected = {R.drawable.ic_action_about, R.drawable.update_48, R.drawable.user_48, R.drawable.user_48};
        for (int position = 0; position < expected.length; position++) {
            TextView name = adapter.getView(position, null, list).findViewById(R.id.fragment_users_row_user_name);
            // Drawables are compared by constant state because getDrawable returns a new object on
            // each call.
            assertSame(context.getDrawable(expected[position]).getConstantState(),
                    name.getCompoundDrawablesRelative()[0].getConstantState());
        }
        cursor.close();
    }
}
