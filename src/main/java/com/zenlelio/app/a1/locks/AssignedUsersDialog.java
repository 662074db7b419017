/*
 * Builds a read-only dialog listing the users who hold a permission on one lock. newInstance packs
 * the mandant id, lock id and lock name into the fragment arguments. onCreateDialog reads them
 * back and queries the lock's permission rows through the content resolver, then queries each
 * referenced user and joins forename and name into one display string.
 */
package com.zenlelio.app.a1.locks;

import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zenlelio.app.a1.R;
import com.zenlelio.slprovider.Contract.UriCon;

import java.util.ArrayList;

/**
 * Lists the users that hold a permission on a lock, or says that none is assigned.
 */
public class AssignedUsersDialog extends DialogFragment {

    private static final String ARG_MANDANT_ID = "mandant_id";
    private static final String ARG_LOCK_ID = "lock_id";
    private static final String ARG_LOCK_NAME = "lock_name";

    /**
     * The values travel in the arguments bundle so they are still there when the fragment is
     * re-created.
     */
    public static AssignedUsersDialog newInstance(long mandant_id, long lock_id, String lock_name) {
        AssignedUsersDialog dialog = new AssignedUsersDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_MANDANT_ID, mandant_id);
        args.putLong(ARG_LOCK_ID, lock_id);
        args.putString(ARG_LOCK_NAME, lock_name);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        long mandant_id = args.getLong(ARG_MANDANT_ID);
        ArrayList<String> names = new ArrayList<>();
        ContentResolver resolver = requireContext().getContentResolver();
        // Only user_id is requested, so getLong(0) below reads it; a null cursor leaves the list
        // empty.
        Cursor permissions = resolver.query(UriCon.getLockUsersPermissionsUri(mandant_id, args.getLong(ARG_LOCK_ID)),
                new String[] { "user_id" }, null, null, null);
        if (permissions != null) {
            while (permissions.moveToNext()) {
                // One extra query runs per permission row; a user whose cursor has no row is
                // skipped.
                Cursor user = resolver.query(UriCon.getUsersUri(mandant_id, permissions.getLong(0)),
                        new String[] { "forename", "name" }, null, null, null);
                if (user != null) {
                    if (user.moveToFirst()) {
                        String forename = user.getString(0);
                        // A null or empty forename gives the name alone: forename "A" with name
                        // "B" gives "A B", and an empty forename gives "B".
                        names.add(forename == null || forename.isEmpty() ? user.getString(1) : forename + " " + user.getString(1));
                    }
                    user.close();
                }
            }
            permissions.close();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.assigned_users_title, args.getString(ARG_LOCK_NAME)))
                .setPositiveButton(R.string.ok_button_text, null);
        // With no names, a message replaces the list; the items get a null listener, so they are
        // for display only.
        if (names.isEmpty()) {
            builder.setMessage(R.string.no_users_assigned_message);
        } else {
            builder.setItems(names.toArray(new String[0]), null);
        }
        return builder.create();
    }
}
