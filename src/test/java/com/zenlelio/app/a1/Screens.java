package com.zenlelio.app.a1;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests do as a user would: find texts, click them, fill and confirm dialogs.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper until the loaders' background queries (a thread pool of androidx
     * loader) are done and their results delivered.
     */
    public static void idle() {
        try {
            Class<?> tasks = Class.forName("androidx.loader.content.ModernAsyncTask");
            java.lang.reflect.Field executor = tasks.getField("THREAD_POOL_EXECUTOR");
            executor.setAccessible(true); // the class is package-private
            ThreadPoolExecutor loaders = (ThreadPoolExecutor) executor.get(null);
            // Quiet twice in a row, 10 ms apart with no task finished in between: a task that was
            // just handed to a new pool thread is not counted as active before that thread runs.
            long finished = -1;
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean quiet = loaders.getActiveCount() == 0 && loaders.getQueue().isEmpty()
                        && shadowOf(Looper.getMainLooper()).isIdle();
                if (quiet && loaders.getCompletedTaskCount() == finished) {
                    return;
                }
                finished = quiet ? loaders.getCompletedTaskCount() : -1;
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The app started on the current mandant's locks screen, with the first lock selected. */
    public static MainActivity first_lock_selected() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_locks, 0);
        idle();
        ((ListView) activity.findViewById(android.R.id.list)).setItemChecked(0, true);
        idle();
        return activity;
    }

    /** The texts of all shown TextViews below root, in layout order. */
    public static List<String> texts(View root) {
        List<String> found = new ArrayList<>();
        collect(root, found, null);
        return found;
    }

    /** Clicks the shown view whose text is the given text. */
    public static void click_text(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, new ArrayList<>(), views);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no view shows " + text + " in " + texts(root));
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }

    public static AlertDialog latest_dialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            throw new AssertionError("no dialog is shown");
        }
        return (AlertDialog) dialog;
    }

    /** The message of the latest dialog, confirmed with its positive button. */
    public static String confirm_message() {
        AlertDialog dialog = latest_dialog();
        TextView message = dialog.findViewById(android.R.id.message);
        String text = message == null ? null : message.getText().toString();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        return text;
    }

    /** Fills the latest dialog's fields (view id, text pairs) and presses the button. */
    public static void fill_and_press(int button, Object... fields) {
        AlertDialog dialog = latest_dialog();
        for (int i = 0; i < fields.length; i += 2) {
            EditText field = dialog.findViewById((Integer) fields[i]);
            field.setText((String) fields[i + 1]);
        }
        press(dialog, button);
    }

    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }
}
