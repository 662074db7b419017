/*
 * Checks the app's first screen, and how the drawer's locks entry depends on a current mandant, in
 * one Robolectric test. The activity opens on MandantsFragment with the empty text and only the
 * mandants floating button shown. Choosing the locks entry first leaves MandantsFragment in place.
 * After a mandant row is inserted through the content resolver, the action bar subtitle shows its
 * name, and the same entry swaps in LocksFragment with the floating buttons' visibility reversed.
 * Screens.idle runs after each step so loader results reach the views before the assertions.
 */
package com.zenlelio.app.a1;

import android.content.ContentValues;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zenlelio.app.a1.locks.LocksFragment;
import com.zenlelio.app.a1.overview.MandantsFragment;
import com.zenlelio.slprovider.Contract.UriCon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zenlelio.app.a1.Screens.idle;
import static com.zenlelio.app.a1.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opens_on_the_empty_mandants_list_and_the_drawer_reaches_the_locks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MandantsFragment);
        assertEquals("Mandants", activity.getTitle().toString());
        assertTrue(texts(activity.findViewById(R.id.fragment_container)).contains(activity.getString(R.string.empty)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_mandants).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fab_locks).getVisibility());

        NavigationView navigation = activity.findViewById(R.id.nav_view);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        idle();
        // Triggers the menu item by its id as a tap would, with no flags.
        navigation.getMenu().performIdentifierAction(R.id.nav_locks, 0);
        idle();
        // no current mandant: the locks screen has nobody to belong to
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MandantsFragment);

        ContentValues mandant = new ContentValues();
        mandant.put("name", "Anton");
        // No preference is written here, unlike Host.current_mandant, so the subtitle assertion
        // checks that the app takes up the new mandant by itself.
        activity.getContentResolver().insert(UriCon.getMandantsUri(0), mandant);
        idle();
        assertEquals("Anton", activity.getSupportActionBar().getSubtitle().toString());
        navigation.getMenu().performIdentifierAction(R.id.nav_locks, 0);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LocksFragment);
        assertEquals("Locks", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_locks).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fab_mandants).getVisibility());
    }
}
