/*
 * Runs as a single Robolectric test that starts the app with its environment prepared and dumps
 * what is visible, asserting nothing, so it fails only if a step throws. start() first grants
 * Bluetooth, binds the service and puts a lock in range through Host and LockStandIn, then builds
 * MainActivity and drains the main looper. It prints every shown non-empty text depth first, lists
 * the titles of the navigation drawer's menu, and renders the decor view into a PNG file.
 */
package com.zenlelio.app.a1;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zenlelio.lockstub.LockStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app (README: mvn test -Pstart): does the host's part, launches the launcher
 * activity under Robolectric, prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // the host's part: Bluetooth permissions granted, the adapter on, the service bound, a lock in range
        Application app = RuntimeEnvironment.getApplication();
        Host.bluetooth_on(app);
        Host.bind_service(app);
        LockStandIn.put_in_range();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main looper's queued work so the screen reflects posted tasks before it is
        // read; unlike Screens.idle it does not wait for loader threads.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("---- screen texts ----");
        print_texts(screen);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("drawer entry: " + drawer.getItem(i).getTitle());
        }
        // The bitmap takes the decor view's laid-out size; a view with zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Try-with-resources closes the file even if compress throws; the target directory must
        // already exist or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screen written to target/screen.png ----");
    }

    private static void print_texts(View view) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print_texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
