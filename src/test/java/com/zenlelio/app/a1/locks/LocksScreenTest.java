/*
 * Drives the locks screen of MainActivity under Robolectric. Before each test "Anton" is made the
 * current mandant and the locks entry of the navigation drawer is run. Locks are then created,
 * edited, deleted and opened through the floating button, the action mode and row taps. Results
 * are checked in the list texts and in the provider rows behind them. The Screens helpers fill
 * dialogs and press their buttons, read confirmation messages and collect the texts shown.
 */
package com.zenlelio.app.a1.locks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenlelio.app.a1.Host;
import com.zenlelio.app.a1.MainActivity;
import com.zenlelio.app.a1.R;
import com.zenlelio.slprovider.Contract.UriCon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static com.zenlelio.app.a1.Screens.click_text;
import static com.zenlelio.app.a1.Screens.confirm_message;
import static com.zenlelio.app.a1.Screens.fill_and_press;
import static com.zenlelio.app.a1.Screens.idle;
import static com.zenlelio.app.a1.Screens.latest_dialog;
import static com.zenlelio.app.a1.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h1180dp") // room for the three actions of the action mode
public class LocksScreenTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private long mandant_id;

    @Before
    public void open_the_locks_of_the_current_mandant() {
        // Stored before the activity is built, so the activity starts with this mandant current
        // and shows its name as the subtitle.
        mandant_id = Host.current_mandant(RuntimeEnvironment.getApplication(), "name", "Anton");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        ((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_locks, 0);
        // Lets the screen switch requested through the drawer's menu take effect.
        idle();
    }

    private void create(String name, String open_time) {
        activity.findViewById(R.id.fab_locks).performClick();
        // The positive button saves only input that passes validation; otherwise a message appears
        // and the dialog opens again, as the wrong-input test shows.
        fill_and_press(AlertDialog.BUTTON_POSITIVE, R.id.lock_name, name, R.id.lock_open_time, open_time);
    }

    private ListView list() {
        ListView list = activity.findViewById(android.R.id.list);
        // ORing a size with EXACTLY gives the same spec as makeMeasureSpec for these sizes. Only a
        // measured and laid-out list has the child views that getChildAt and performItemClick use.
        list.measure(1080 | View.MeasureSpec.EXACTLY, 1920 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Calls add to the checked rows, so checking rows 0 and 1 selects both.
     */
    private void check(int position) {
        list().setItemChecked(position, true);
        idle();
    }

    /**
     * The cursor is left on the first match, and the caller must close it.
     */
    private Cursor lock(String name) {
        Cursor cursor = activity.getContentResolver().query(UriCon.getLocksUri(mandant_id, 0L),
                new String[] { "_id", "open_time", "need_update" }, "name=?", new String[] { name }, null);
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void create_two_locks_edit_one_and_delete_both() {
        create("Tor", "6");
        create("Büro", "10");
        // The list is sorted by name, so Büro comes first although it was created later.
        assertEquals(List.of("Büro", "Tor"), texts(list()));
        TextView row = (TextView) list().getChildAt(0);
        // Right after creation the first row's leading icon is ic_action_about.
        assertEquals(R.drawable.ic_action_about, shadowOf(row.getCompoundDrawablesRelative()[0]).getCreatedFromResId());

        // Clears need_update on every lock of the mandant, so the edit below shows that saving
        // sets it back to 1.
        ContentValues updated = new ContentValues();
        updated.put("need_update", 0);
        activity.getContentResolver().update(UriCon.getLocksUri(mandant_id, 0L), updated, null, null);
        // Position 1 is Tor.
        check(1);
        click_text(activity.getWindow().getDecorView(), "Edit");
        fill_and_press(AlertDialog.BUTTON_POSITIVE, R.id.lock_name, "Hoftor", R.id.lock_open_time, "12");
        assertEquals(List.of("Büro", "Hoftor"), texts(list()));
        Cursor edited = lock("Hoftor");
        assertEquals(12, edited.getInt(1));
        assertEquals(1, edited.getInt(2));
        edited.close();

        check(0);
        check(1);
        click_text(activity.getWindow().getDecorView(), "Delete");
        confirm_message();
        assertTrue(texts(list()).isEmpty());
    }

    @Test
    public void a_rotation_keeps_the_screen_and_the_open_edit_lock_dialog() {
        create("Tor", "6");
        check(0);
        click_text(activity.getWindow().getDecorView(), "Edit");
        // recreate rebuilds the activity the way a rotation does. The edit dialog must survive
        // with its lock, because afterwards only the name is filled and still renames Tor.
        controller.recreate();
        activity = controller.get();
        idle();
        // The new activity restores the screen title and the mandant subtitle.
        assertEquals(activity.getString(R.string.nav_locks_title), activity.getTitle().toString());
        assertEquals("Anton", activity.getSupportActionBar().getSubtitle().toString());
        fill_and_press(AlertDialog.BUTTON_POSITIVE, R.id.lock_name, "Hoftor");
        assertEquals(List.of("Hoftor"), texts(list()));
    }

    @Test
    public void each_wrong_input_is_refused_with_its_message() {
        create("Tor", "6");
        // Each row spoils one input: a blank name, 61 characters, a ";", the existing name Tor,
        // and the open times 3 and 61. Open times 6, 10 and 12 are accepted elsewhere in this test
        // class.
        String[][] cases = {
                { " ", "6", activity.getString(R.string.name_is_empty_message) },
                { "x".repeat(61), "6", "The name must not be longer than 60 characters." },
                { "a;b", "6", "The name must not contain \";\"." },
                { "Tor", "6", activity.getString(R.string.name_already_exists_message) },
                { "Keller", "3", activity.getString(R.string.value_out_of_range_message) },
                { "Keller", "61", activity.getString(R.string.value_out_of_range_message) },
        };
        for (String[] wrong : cases) {
            create(wrong[0], wrong[1]);
            // confirm_message returns the text of the message shown.
            assertEquals(wrong[2], confirm_message());
            latest_dialog().dismiss(); // the dialog opened again with the input
        }
        // No refused input left a row behind.
        assertEquals(List.of("Tor"), texts(list()));
    }

    @Test
    public void tapping_a_lock_lists_its_assigned_users() {
        create("Tor", "6");
        create("Keller", "6");
        ContentResolver resolver = activity.getContentResolver();
        for (String name : Arrays.asList("Meier", "Schulz")) {
            ContentValues user = new ContentValues();
            user.put("name", name);
            user.put("forename", "Eva");
            // Users and permissions go straight into the provider: Meier is given to Tor and
            // Schulz to Keller.
            Uri user_uri = resolver.insert(UriCon.getUsersUri(mandant_id, 0), user);
            ContentValues permission = new ContentValues();
            permission.put("user_id", Long.parseLong(user_uri.getLastPathSegment()));
            Cursor lock_row = lock(name.equals("Meier") ? "Tor" : "Keller");
            resolver.insert(UriCon.getLockUsersPermissionsUri(mandant_id, lock_row.getLong(0)), permission);
            lock_row.close();
        }
        ListView list = list();
        // Position 1 is Tor, after Keller in name order; its dialog lists only Meier, forename
        // first.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        assertEquals(List.of("Users of Tor", "Eva Meier", "OK"), texts(latest_dialog().getWindow().getDecorView()));
    }
}
