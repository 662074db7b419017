/*
 * Drives the mandants list on MainActivity's start screen under Robolectric. Mandants are created
 * through the floating button and a name dialog, and a long click selects one into an action mode.
 * From there they are edited and deleted. Bad names are refused, and a tap makes a mandant
 * current. Rows come from a RecyclerView that is measured and laid out on demand. Results are
 * checked in the views, the provider and the default shared preferences.
 */
package com.zenlelio.app.a1.overview;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelio.app.a1.MainActivity;
import com.zenlelio.app.a1.R;
import com.zenlelio.slprovider.Contract.UriCon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.IntStream;

import static com.zenlelio.app.a1.Screens.click_text;
import static com.zenlelio.app.a1.Screens.confirm_message;
import static com.zenlelio.app.a1.Screens.fill_and_press;
import static com.zenlelio.app.a1.Screens.idle;
import static com.zenlelio.app.a1.Screens.latest_dialog;
import static com.zenlelio.app.a1.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MandantsScreenTest {

    private MainActivity activity;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void create(String name) {
        activity.findViewById(R.id.fab_mandants).performClick();
        fill_and_press(AlertDialog.BUTTON_POSITIVE, R.id.mandant_name, name);
    }

    private List<String> listed() {
        return texts(activity.findViewById(R.id.mandants_list));
    }

    /**
     * A RecyclerView has no row views until it is measured and laid out; 1080 x 1920 holds the few
     * rows used here.
     */
    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.mandants_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private static boolean ticked(View row) {
        View checkbox = row.findViewById(R.id.row_checkbox);
        // A row counts as ticked only when its checkbox is fully opaque and in the checked
        // drawable state.
        return checkbox.getAlpha() == 1f && IntStream.of(checkbox.getDrawableState()).anyMatch(state -> state == android.R.attr.state_checked);
    }

    @Test
    public void create_rename_and_delete_mandants() {
        create("Berta");
        create("Anton");
        // Rows are sorted by name, not by creation order.
        assertEquals(List.of("Anton", "Berta"), listed());

        // The long click opens the action mode with Berta selected.
        row(1).performLongClick();
        idle();
        assertTrue(ticked(row(1)));
        assertFalse(ticked(row(0)));
        click_text(activity.getWindow().getDecorView(), "Edit");
        ((CheckBox) latest_dialog().findViewById(R.id.admin_menu_enabled)).setChecked(false);
        // With the admin menu box unticked above, saving stores "0" under the mandant's
        // auto_factory_reset_key.
        fill_and_press(AlertDialog.BUTTON_POSITIVE, R.id.mandant_name, "Cäsar");
        assertEquals(List.of("Anton", "Cäsar"), listed());
        Cursor mandant = activity.getContentResolver().query(UriCon.getMandantsUri(0), new String[] { "_id" }, "name=?", new String[] { "Cäsar" }, null);
        mandant.moveToFirst();
        Cursor admin_menu = activity.getContentResolver().query(UriCon.getMandantDataUri(mandant.getLong(0), "auto_factory_reset_key"),
                new String[] { "_value" }, null, null, null);
        admin_menu.moveToFirst();
        assertEquals("0", admin_menu.getString(0));
        mandant.close();
        admin_menu.close();
        assertEquals("Cäsar", activity.getSupportActionBar().getSubtitle().toString());

        // the action mode stays open with the renamed row selected: a tap selects the other one
        row(0).performClick();
        idle();
        // The action mode title counts both rows as selected.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("2 selected"));
        click_text(activity.getWindow().getDecorView(), "Delete");
        confirm_message();
        assertTrue(listed().isEmpty());
        // With no mandants left, the screen shows the empty text.
        assertTrue(texts(activity.findViewById(R.id.fragment_container)).contains(activity.getString(R.string.empty)));
    }

    @Test
    public void wrong_names_are_refused_and_the_dialog_opens_again() {
        create("Anton");
        // Two spaces, 33 characters, a ";" and the existing name Anton are each refused with their
        // own message.
        String[][] cases = {
                { "  ", activity.getString(R.string.name_is_empty_message) },
                { "x".repeat(33), "The name must not be longer than 32 characters." },
                { "a;b", "The name must not contain \";\"." },
                { "Anton", activity.getString(R.string.name_already_exists_message) },
        };
        for (String[] wrong : cases) {
            create(wrong[0]);
            assertEquals(wrong[1], confirm_message());
            AlertDialog again = latest_dialog();
            // The reopened dialog holds the refused input trimmed, so two spaces come back as an
            // empty field.
            assertEquals(wrong[0].trim(), ((android.widget.EditText) again.findViewById(R.id.mandant_name)).getText().toString());
            again.dismiss();
        }
        assertEquals(List.of("Anton"), listed());
    }

    @Test
    public void tapping_a_row_makes_it_the_current_mandant() {
        create("Anton");
        create("Berta");
        // Tapping Berta stores her id under the last admin mandant key and makes her the subtitle.
        row(1).performClick();
        idle();
        long stored = PreferenceManager.getDefaultSharedPreferences(activity)
                .getLong(activity.getString(R.string.sp_last_admin_mandant_id), 0);
        assertTrue(stored > 0);
        assertEquals("Berta", activity.getSupportActionBar().getSubtitle().toString());
        RecyclerView list = activity.findViewById(R.id.mandants_list);
        // The stored id equals the adapter's id for row 1, and the radio check moves to that row.
        assertEquals(stored, list.getAdapter().getItemId(1));
        assertFalse(((android.widget.RadioButton) row(0).findViewById(R.id.radio_button)).isChecked());
        assertTrue(((android.widget.RadioButton) row(1).findViewById(R.id.radio_button)).isChecked());
    }
}
