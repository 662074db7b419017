/*
 * Collects a mandant name and an admin-menu flag and writes them through the mandants content
 * provider. newInstance stores every value in the arguments and keeps the listener in a field.
 * onCreateDialog looks the listener up again by its tag when the dialog was recreated. On OK the
 * trimmed name passes through check_name. A rejected name goes to on_wrong_input, which reopens a
 * fresh instance holding the input. An accepted name goes to save, which inserts or renames,
 * writes the flag only when it changed, and then calls the listener.
 */
package com.zenlelio.app.a1;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlelio.slprovider.Contract.UriCon;

/**
 * Creates (id 0) or renames a mandant and sets its admin-menu flag (mandant data
 * auto_factory_reset_key, "0" disables). Wrong input is shown in a message, then the dialog
 * opens again with the input.
 */
public class EditMandantNameDialog extends DialogFragment {

    /**
     * The old_* keys hold the values as stored when editing began. Every reopened instance carries
     * them unchanged, so save compares against the stored state and not against a rejected
     * attempt.
     */
    private static final String ARG_ID = "id";
    private static final String ARG_NAME = "name";
    private static final String ARG_OLD_NAME = "old_name";
    private static final String ARG_UID_HASH = "uid_hash";
    private static final String ARG_ADMIN_MENU = "admin_menu";
    private static final String ARG_LISTENER_TAG = "listener_tag";
    private static final String ARG_OLD_ADMIN_MENU = "old_admin_menu";
    // The mandant-name limit that Sms enforces.
    private static final int MAX_NAME_LENGTH = 32;

    private MandantNameListener listener;

    public interface MandantNameListener {
        void onMandantNameChanged(long mandant_id, String mandant_name);
        void onNewMandantCreated(long mandant_id, String mandant_name);
    }

    /**
     * The fifth and sixth values are passed as null by every caller; the dialog does not use them.
     */
    public static EditMandantNameDialog newInstance(long mandant_id, String name, String old_name, String uid_hash,
                                                    String unused_value, String old_unused_value,
                                                    boolean admin_menu, boolean old_admin_menu,
                                                    MandantNameListener listener) {
        EditMandantNameDialog dialog = new EditMandantNameDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_ID, mandant_id);
        args.putString(ARG_NAME, name);
        args.putString(ARG_OLD_NAME, old_name);
        args.putString(ARG_UID_HASH, uid_hash);
        args.putBoolean(ARG_ADMIN_MENU, admin_menu);
        args.putBoolean(ARG_OLD_ADMIN_MENU, old_admin_menu);
        // The listening screen is kept by its fragment tag, to be found again after a restore.
        args.putString(ARG_LISTENER_TAG, listener instanceof Fragment ? ((Fragment) listener).getTag() : null);
        dialog.setArguments(args);
        // This field is lost when the fragment is recreated, so onCreateDialog restores it from
        // ARG_LISTENER_TAG.
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The field is null only after recreation. If the tag is null or no fragment has it, the
        // lookup gives null, and save then runs without any callback.
        if (listener == null) {
            listener = (MandantNameListener) getParentFragmentManager().findFragmentByTag(args.getString(ARG_LISTENER_TAG));
        }
        final long mandant_id = args.getLong(ARG_ID);
        final String old_name = args.getString(ARG_OLD_NAME);
        final boolean old_admin_menu = args.getBoolean(ARG_OLD_ADMIN_MENU);
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_edit_mandant_name, null);
        final EditText name_view = view.findViewById(R.id.mandant_name);
        name_view.setText(args.getString(ARG_NAME));
        String uid_hash = args.getString(ARG_UID_HASH);
        // The hash line is only set and shown when a hash was passed. Otherwise the view stays as
        // the layout defines it.
        if (uid_hash != null) {
            TextView uid_hash_view = view.findViewById(R.id.mandant_uid_hash);
            uid_hash_view.setText(getString(R.string.mandant_uid_hash_label, uid_hash));
            uid_hash_view.setVisibility(View.VISIBLE);
        }
        final CheckBox admin_menu_view = view.findViewById(R.id.admin_menu_enabled);
        admin_menu_view.setChecked(args.getBoolean(ARG_ADMIN_MENU));
        return new AlertDialog.Builder(requireContext())
                .setTitle(mandant_id == 0 ? R.string.new_mandant_title : R.string.edit_mandant_title)
                .setView(view)
                .setPositiveButton(R.string.ok_button_text, (dialog, which) -> {
                    // The trimmed text is what gets checked, stored and carried into a reopened
                    // dialog, so "  Anna " is handled as "Anna".
                    String name = name_view.getText().toString().trim();
                    boolean admin_menu = admin_menu_view.isChecked();
                    String error = check_name(mandant_id, name);
                    if (error != null) {
                        // The two nulls fill the unused slots of newInstance. The current checkbox
                        // state goes in as admin_menu, while old_admin_menu stays the originally
                        // stored value.
                        on_wrong_input(error, newInstance(mandant_id, name, old_name, uid_hash, null, null,
                                admin_menu, old_admin_menu, listener));
                    } else {
                        save(mandant_id, name, old_name, admin_menu, old_admin_menu);
                    }
                })
                .setNegativeButton(R.string.cancel_button_text, null)
                .create();
    }

    /**
     * Returns the message for a name that may not be stored, or null.
     */
    private String check_name(long mandant_id, String name) {
        // Checks run in order and the first failure is returned, so an empty name never reaches
        // the database query.
        if (name.isEmpty()) {
            return getString(R.string.name_is_empty_message);
        }
        // The check uses the trimmed length: 32 characters pass and 33 are rejected.
        if (name.length() > MAX_NAME_LENGTH) {
            return String.format(getString(R.string.name_is_to_long_message), MAX_NAME_LENGTH);
        }
        if (name.contains(getString(R.string.export_separator))) {
            return String.format(getString(R.string.name_contains_vorbidden_sign), getString(R.string.export_separator));
        }
        // Any other row with the same name rejects it. The own row is excluded by its _id, so
        // saving a rename under the unchanged name passes.
        Cursor cursor = requireContext().getContentResolver().query(UriCon.getMandantsUri(0), new String[] { "_id" },
                "name=? AND _id<>?", new String[] { name, String.valueOf(mandant_id) }, null);
        // With a null cursor the duplicate check is skipped and the name is accepted.
        if (cursor != null) {
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            if (exists) {
                return getString(R.string.name_already_exists_message);
            }
        }
        return null;
    }

    private void save(long mandant_id, String name, String old_name, boolean admin_menu, boolean old_admin_menu) {
        Context context = requireContext();
        boolean create = mandant_id == 0;
        ContentValues values = new ContentValues();
        values.put("name", name);
        if (create) {
            Uri uri = context.getContentResolver().insert(UriCon.getMandantsUri(0), values);
            // A failed insert ends the save silently: no flag is written and the listener is not
            // called.
            if (uri == null) {
                return;
            }
            // The new id is read from the last path segment of the returned URI, so a URI ending
            // in /7 gives mandant 7.
            mandant_id = Long.parseLong(uri.getLastPathSegment());
        } else if (!name.equals(old_name)) {
            context.getContentResolver().update(UriCon.getMandantsUri(mandant_id), values, null, null);
        }
        if (admin_menu != old_admin_menu) {
            ContentValues data = new ContentValues();
            data.put("_value", admin_menu ? "1" : "0");
            Uri data_uri = UriCon.getMandantDataUri(mandant_id, "auto_factory_reset_key");
            // The update reports how many rows changed. Zero means the mandant has no such data
            // row yet, so the value is inserted instead.
            if (context.getContentResolver().update(data_uri, data, null, null) == 0) {
                context.getContentResolver().insert(data_uri, data);
            }
        }
        // Any save of an existing mandant reports a rename, even when only the admin-menu flag
        // changed.
        if (listener != null) {
            if (create) {
                listener.onNewMandantCreated(mandant_id, name);
            } else {
                listener.onMandantNameChanged(mandant_id, name);
            }
        }
    }

    /**
     * Shows the message; its OK opens the dialog again with the rejected input.
     */
    private void on_wrong_input(String text, EditMandantNameDialog again) {
        // The manager and tag are read now because OK in the message arrives after this dialog has
        // been dismissed and may be detached. Reusing the tag lets the reopened dialog be found
        // like this one.
        final FragmentManager fragment_manager = getParentFragmentManager();
        final String tag = getTag();
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.wrong_input_title)
                .setMessage(text)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.ok_button_text, (dialog, which) -> again.show(fragment_manager, tag))
                .create()
                .show();
    }
}
