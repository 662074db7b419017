/*
 * Handles the OK buttons of the user-name dialog, both for editing an existing user and for
 * creating a new one, and writes the result through the content resolver to the users URI of one
 * mandant. Both paths go through name_ok, which checks for empty values, a 60-character limit, the
 * export separator and a case-insensitive duplicate lookup. On failure it shows an alert whose OK
 * button reopens an EditUserNameDialog bound to parent so the user can retry. Successful edits are
 * reported to ee_listener, and successful inserts to listener.editUser.
 */
package com.zenlelio.app.a1.users;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.zenlelio.app.a1.OnFragmentInteractionListener;
import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.utils.Log;
import com.zenlelio.slprovider.Contract.UriCon;

class EditUserNameListener implements EditUserNameDialog.DialogButtonListener {
    private final static String TAG = "EditUserNameListener";

    /**
     * Scopes every users URI built here and fills the mandant_id column of inserted rows, so all
     * reads and writes target this mandant.
     */
    private final long mandant_id;
    private final FragmentActivity activity;
    private final OnFragmentInteractionListener listener;
    /**
     * Optional and may be null; it is told only about successful edits, never about inserts.
     */
    private final NameEditEndListener ee_listener;
    /**
     * Listener given to each EditUserNameDialog that is reopened after a rejected input, so the
     * retry's OK click goes to it rather than to this instance.
     */
    private final EditUserNameDialog.DialogButtonListener parent;



    interface NameEditEndListener {
        void name_edit_end(String name, String forename);
    }

    EditUserNameListener (long mandant_id, FragmentActivity activity, OnFragmentInteractionListener listener, NameEditEndListener ee_listener, EditUserNameDialog.DialogButtonListener parent) {
        this.mandant_id = mandant_id;
        this.activity = activity;
        this.listener = listener;
        this.ee_listener = ee_listener;
        this.parent = parent;
    }

    @Override
    public void onDialogEditUserNameOkClick(long user_id, String name, String old_name, String forename, String old_forename) {
        Log.d(TAG, "onDialogEditUserNameOkClick(long user_id, String old_name, String name, String old_forename, String forename) user_id="+user_id+" old_name="+old_name+" name="+name+" old_forename="+old_forename+" forename="+forename);
        // When both name and forename equal their old values, nothing is validated or written, and
        // ee_listener is not called either.
        if (!(old_name.equals(name) && old_forename.equals(forename))) {
            // name changed
            // check name values and existence in database table users
            if (name_ok(user_id, old_name, name, old_forename, forename)) {
                ContentValues values = new ContentValues();
                // Only changed columns go into the update; changing just the forename, for
                // example, leaves the name column untouched.
                if (!old_name.equals(name))
                    values.put("name", name);
                if (!old_forename.equals(forename))
                    values.put("forename", forename);

                Uri uri = UriCon.getUsersUri(mandant_id, user_id);
                int updated = activity.getContentResolver().update(uri, values, null, null);
                Log.d(TAG, "Uri="+uri.toString()+" updated rows="+updated);

                // Called after the update whatever row count the provider returned.
                if (ee_listener != null)
                    ee_listener.name_edit_end(name, forename);
            }
        }
    }

    @Override
    public void onDialogNewUserOkClick(String name, String forename) {
        Log.d(TAG, "onDialogNewUserOkClick(String name, String forename) name="+name+" forename="+forename);
        // The trimmed values are both validated and stored, so " Anna " is saved as "Anna".
        String trim_name = name.trim();
        String trim_forename = forename.trim();
        // user_id 0 with empty old values means a rejection reopens an empty dialog under the
        // new_user tag, and any matching row whose _id is not 0 counts as a duplicate.
        if (!name_ok(0, "", trim_name, "", trim_forename))
            return;

        ContentValues values = new ContentValues();
        values.put("mandant_id", mandant_id);
        values.put("name", trim_name);
        values.put("forename", trim_forename);
        // New rows start with all three flag bytes cleared, medium_type 1 and medium_id 0.
        values.put("notification_flags", 0);
        values.put("permanent_flags", 0);
        values.put("alarm_flags", 0);
        values.put("medium_type", 1);
        values.put("medium_id", 0);
        Uri uri = activity.getContentResolver().insert(UriCon.getUsersUri(mandant_id, 0L), values);
        Log.d(TAG, "Uri="+((uri == null) ? "null" : uri.toString()));
        if (uri != null) {
            try {
                // The URI returned by insert is parsed for its last segment as the new row id; a
                // non-numeric segment is logged and listener is not called.
                if (uri.getLastPathSegment() != null) {
                    long user_id = Long.parseLong(uri.getLastPathSegment());
                    if (listener != null)
                        listener.editUser(user_id, true);
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "Last path segment isn't a long data type.", e);
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own alert
     * through onWrongNameInput and returning false. Name rules come before forename rules, and the
     * database lookup runs last, so text that fails a rule never triggers a query.
     */
    private boolean name_ok(long user_id, String old_name, String name, String old_forename, String forename) {
        if (name.isEmpty()) {
            String message = activity.getString(R.string.name_is_empty_message);
            onWrongNameInput(message, user_id, old_name, old_forename);
            return false;
        }

        // Length is counted in UTF-16 chars of the string as passed; 60 is both the limit and the
        // number formatted into the message.
        if (name.length() > 60) {
            String message = String.format(activity.getString(R.string.name_is_to_long_message), 60);
            onWrongNameInput(message, user_id, old_name, old_forename);
            return false;
        }

        // The separator is read from a string resource, so whatever that resource holds is
        // forbidden in both name and forename.
        String separator = activity.getString(R.string.export_separator);
        if (name.contains(separator)) {
            String message = String.format(activity.getString(R.string.name_contains_vorbidden_sign), separator);
            onWrongNameInput(message, user_id, old_name, old_forename);
            return false;
        }

        if (forename.isEmpty()) {
            String message = activity.getString(R.string.forename_is_empty_message);
            onWrongNameInput(message, user_id, old_name, old_forename);
            return false;
        }

        if (forename.length() > 60) {
            String message = String.format(activity.getString(R.string.forename_is_to_long_message), 60);
            onWrongNameInput(message, user_id, old_name, old_forename);
            return false;
        }

        if (forename.contains(separator)) {
            String message = String.format(activity.getString(R.string.forename_contains_vorbidden_sign), separator);
            onWrongNameInput(message, user_id, old_name, old_forename);
            return false;
        }

        String[] projection = { "_id" };
        Uri uri = UriCon.getUsersUri(mandant_id, 0L);
        // lower() on both sides makes the comparison case-insensitive, so "Meyer"/"Anna" collides
        // with "meyer"/"ANNA".
        Cursor cursor = activity.getContentResolver().query(uri, projection, "lower(name)=lower(?) AND lower(forename)=lower(?)", new String[] { name, forename }, null);
        if (cursor != null) {
            // Only the first matching row is examined, and it is accepted when it is the user
            // being edited: renaming user 7 from "meyer" to "Meyer" finds row 7 itself and passes.
            if (cursor.moveToFirst() && cursor.getLong(cursor.getColumnIndexOrThrow("_id")) != user_id) {
                String message = activity.getString(R.string.name_already_exists_message);
                onWrongNameInput(message, user_id, old_name, old_forename);
                cursor.close();
                return false;
            }
            // The reject branch has already closed the cursor and returned, so this close runs on
            // the accept path.
            if (!cursor.isClosed())
                cursor.close();
        }
        return true;
    }

    /**
     * The alert does not block; name_ok has already returned false, and the retry starts only when
     * OK is pressed.
     */
    private void onWrongNameInput(String message, final long user_id, final String old_name, final String old_forename) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setTitle(R.string.wrong_input_title);
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setPositiveButton(R.string.ok_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The reopened dialog is built from the old values passed in, not from the
                // rejected input, and it gets parent as its button listener.
                EditUserNameDialog edit_dialog = EditUserNameDialog.newInstance(user_id, old_name, old_name, old_forename, old_forename, parent);
                // A positive user_id marks an edit; 0, as passed for new users, shows the dialog
                // under the new_user tag.
                if (user_id > 0)
                    edit_dialog.show(activity.getSupportFragmentManager(), "edit_username");
                else
                    edit_dialog.show(activity.getSupportFragmentManager(), "new_user");
            }
        });
        AlertDialog wrong_input_dialog = builder.create();
        wrong_input_dialog.show();
    }

    // returns always null
    @Override
    public String getTag() {
        return null;
    }
}
