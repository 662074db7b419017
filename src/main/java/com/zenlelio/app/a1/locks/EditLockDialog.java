/*
 * Shows a form for a lock's name and open time and hands the result to a DialogButtonListener.
 * newInstance stores the values and the listener's fragment tag in the arguments and also keeps
 * the listener in a field. After re-creation that field is empty, so onCreateDialog finds the
 * listener again by tag. It then fills the two fields, and on OK calls the new-lock or the
 * edit-lock callback depending on whether lock_id is 0. For a saved lock, a neutral button starts
 * initialisation.
 */
package com.zenlelio.app.a1.locks;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.service.I_DeviceInfo;

/**
 * Creates (lock_id 0) or edits a lock: its name and open time in seconds. The listener checks
 * and stores the input. A saved lock can also be initialised from here.
 */
public class EditLockDialog extends DialogFragment {

    private static final String ARG_LOCK_ID = "lock_id";
    private static final String ARG_NAME = "name";
    private static final String ARG_OLD_NAME = "old_name";
    private static final String ARG_OPEN_TIME = "open_time";
    private static final String ARG_OLD_OPEN_TIME = "old_open_time";
    private static final String ARG_LISTENER_TAG = "listener_tag";
    private static final String ARG_IS_INITIALISED = "is_initialised";

    /**
     * This field is not saved with the fragment; it is null after re-creation until onCreateDialog
     * looks it up by tag.
     */
    private DialogButtonListener listener;

    /**
     * The hosting screen implements these callbacks; this dialog does not read the long results of
     * the two OK callbacks.
     */
    public interface DialogButtonListener {
        long onDialogNewLockOkClick(String lock_name, int open_time);
        long onDialogEditLockOkClick(long lock_id, String lock_name, String old_lock_name,
                                     int open_time, int old_open_time, boolean is_initialised);
        void onDialogInitDevice(long lock_id, String lock_name, boolean update_random_id);
        void onDialogResetDevice(I_DeviceInfo lock_to_reset);
    }

    /**
     * old_name and old_open_time are passed unchanged to the edit callback, alongside the newly
     * entered values.
     */
    public static EditLockDialog newInstance(long lock_id, String name, String old_name, int open_time,
                                             int old_open_time, boolean is_initialised, DialogButtonListener listener) {
        EditLockDialog dialog = new EditLockDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_LOCK_ID, lock_id);
        args.putString(ARG_NAME, name);
        args.putString(ARG_OLD_NAME, old_name);
        args.putInt(ARG_OPEN_TIME, open_time);
        args.putInt(ARG_OLD_OPEN_TIME, old_open_time);
        args.putBoolean(ARG_IS_INITIALISED, is_initialised);
        // The listening screen is kept by its fragment tag, to be found again after a restore.
        args.putString(ARG_LISTENER_TAG, listener instanceof Fragment ? ((Fragment) listener).getTag() : null);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The cast throws if the fragment found under the saved tag does not implement
        // DialogButtonListener.
        if (listener == null) {
            listener = (DialogButtonListener) getParentFragmentManager().findFragmentByTag(args.getString(ARG_LISTENER_TAG));
        }
        // A lock_id of 0 means a new lock; it picks the title, chooses the OK callback and decides
        // whether the init button appears.
        final long lock_id = args.getLong(ARG_LOCK_ID);
        final String old_name = args.getString(ARG_OLD_NAME);
        final int old_open_time = args.getInt(ARG_OLD_OPEN_TIME);
        final boolean is_initialised = args.getBoolean(ARG_IS_INITIALISED);
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_edit_lock, null);
        final EditText name_view = view.findViewById(R.id.lock_name);
        final EditText open_time_view = view.findViewById(R.id.lock_open_time);
        name_view.setText(args.getString(ARG_NAME));
        open_time_view.setText(String.valueOf(args.getInt(ARG_OPEN_TIME)));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(lock_id == 0 ? R.string.new_lock_title : R.string.edit_lock_title)
                .setView(view)
                .setPositiveButton(R.string.ok_button_text, (dialog, which) -> {
                    // The name is passed as typed, while only the open time text is trimmed before
                    // parsing, so " 12 " gives 12.
                    String name = name_view.getText().toString();
                    int open_time;
                    // Empty text, "abc" or a number past the int range such as "99999999999" all
                    // throw here and fall back to 0.
                    try {
                        open_time = Integer.parseInt(open_time_view.getText().toString().trim());
                    } catch (NumberFormatException nfe) {
                        open_time = 0; // out of range: the listener refuses it
                    }
                    if (lock_id == 0) {
                        listener.onDialogNewLockOkClick(name, open_time);
                    } else {
                        listener.onDialogEditLockOkClick(lock_id, name, old_name, open_time, old_open_time, is_initialised);
                    }
                })
                .setNegativeButton(R.string.cancel_button_text, null);
        // Only saved locks with a positive id get this button; it passes the stored old_name
        // rather than the edited text, and is_initialised as update_random_id.
        if (lock_id > 0) {
            // An initialised lock gets a new random id with its new initialisation.
            builder.setNeutralButton(R.string.init_button_text,
                    (dialog, which) -> listener.onDialogInitDevice(lock_id, old_name, is_initialised));
        }
        return builder.create();
    }
}
