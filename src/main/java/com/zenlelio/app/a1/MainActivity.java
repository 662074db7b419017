package com.zenlelio.app.a1;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.zenlelio.app.a1.locks.LocksFragment;
import com.zenlelio.app.a1.overview.MandantsFragment;

/**
 * The launcher activity: a navigation drawer with the mandants and the locks screen. It shows the
 * current mandant's name under the title and opens the locks screen for that mandant.
 */
public class MainActivity extends AbstractMainActivity implements OnFragmentInteractionListener,
        MandantsFragment.MandantChangedListener {

    private static final String STATE_MANDANT_NAME = "mandant_name";

    private long current_mandant_id;
    private int screen_title;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawer_toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        current_mandant_id = sharedPref.getLong(getString(R.string.sp_last_admin_mandant_id), 0);

        drawer = findViewById(R.id.drawer_layout);
        drawer_toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawer_toggle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        drawer_toggle.syncState();
        NavigationView navigation = findViewById(R.id.nav_view);
        navigation.setNavigationItemSelectedListener(item -> {
            // The locks screen belongs to the current mandant: without one it stays on the mandants.
            if (item.getItemId() == R.id.nav_locks && current_mandant_id > 0) {
                show_screen(LocksFragment.newInstance(current_mandant_id));
            } else {
                show_screen(new MandantsFragment());
            }
            drawer.closeDrawer(GravityCompat.START);
            return true;
        });
        if (savedInstanceState == null) {
            show_screen(new MandantsFragment());
        } else {
            // A restored screen was attached in super.onCreate, before the views were there.
            onFragmentInteraction(screen_title);
            mandant_changed(current_mandant_id, savedInstanceState.getString(STATE_MANDANT_NAME));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getSupportActionBar() != null && getSupportActionBar().getSubtitle() != null) {
            outState.putString(STATE_MANDANT_NAME, getSupportActionBar().getSubtitle().toString());
        }
    }

    /**
     * Shows the screen under its class name, the tag by which its dialogs find it again.
     */
    private void show_screen(Fragment screen) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, screen, screen.getClass().getSimpleName()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return drawer_toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Called by each screen when it is attached: its title, and only its floating button shown.
     */
    @Override
    public void onFragmentInteraction(int titleResId) {
        screen_title = titleResId;
        if (drawer == null) {
            return;
        }
        setTitle(titleResId);
        boolean locks_screen = titleResId == R.string.nav_locks_title;
        findViewById(R.id.fab_mandants).setVisibility(locks_screen ? View.GONE : View.VISIBLE);
        findViewById(R.id.fab_locks).setVisibility(locks_screen ? View.VISIBLE : View.GONE);
        NavigationView navigation = findViewById(R.id.nav_view);
        navigation.setCheckedItem(locks_screen ? R.id.nav_locks : R.id.nav_mandants);
    }

    @Override
    public void mandant_changed(long mandant_id, String mandant_name) {
        current_mandant_id = mandant_id;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(mandant_name);
        }
    }
}
