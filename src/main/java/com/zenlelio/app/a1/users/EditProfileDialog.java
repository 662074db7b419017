/*
 * Offers a single-choice list of profiles for one user, with a leading not-assigned entry, and
 * stores the chosen assignment through the content provider. onCreateDialog queries the profiles
 * sorted by name, fills a name array and a position-to-id map, and preselects the current profile.
 * The OK handler then inserts, updates or deletes the user's assignment row depending on the old
 * and new ids, and reports the result to the listener. Subclasses supply the URIs, column names
 * and title, and init must run before the first show; state and the listener's tag are saved so a
 * recreated dialog keeps the pending choice.
 */
package com.zenlelio.app.a1.users;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.utils.Log;

import java.util.HashMap;
import java.util.Locale;

/**
 * Builds a dialog to display the available profiles and let the user choose one.
 */
public abstract class EditProfileDialog extends DialogFragment  {
	private static final String TAG = EditProfileDialog.class.getSimpleName();

	private static final String ARG_MANDANT_ID = "mandant_id";
	private static final String ARG_USER_ID = "user_id";
	private static final String ARG_PROFILE_ID = "profile_id";
	private static final String ARG_SELECTED_PROFILE = "selected_profile";
	private static final String ARG_LISTENER_TAG = "listener_tag";
	
	private long mandant_id;
	private long user_id;
	/**
	 * Id of the currently assigned profile; 0 means none is assigned, which matches the id mapped
	 * to the not-assigned entry.
	 */
	private long profile_id;
	/**
	 * Maps the position in the list to profile id, so profiles with the same name keep their own
	 * ids.
	 */
	private final HashMap<Integer, Long> profiles = new HashMap<>();
	/**
	 * Position in the shown list, not a profile id; 0 is the not-assigned entry.
	 */
	private int selected_profile;
	
	/**
	 * getTag must match the tag the implementing fragment is registered under in the parent
	 * fragment manager.
	 */
	public interface ProfileEditEndListener {
		String getTag();
		void profile_edit_end(EditProfileDialog dialog, long profile_id, CharSequence profile_name);
	}
	
	private ProfileEditEndListener listener;

	protected void init(long mandant_id, long user_id, long profile_id, ProfileEditEndListener listener) {
		this.mandant_id = mandant_id;
		this.user_id = user_id;
		this.profile_id = profile_id;
		this.listener = listener;
	}
	 
	protected abstract String getColumnId();
	protected abstract String getColumnName();
	protected abstract Uri getProfilesUri(long mandant_id);
	protected abstract Uri getUsersProfileUri(long mandant_id, long user_id);
	protected abstract String getUserColumnId();
	protected abstract String getProfileColumnId();
	@StringRes protected abstract int getTitleResId();
	
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState()");
		outState.putLong(ARG_MANDANT_ID, mandant_id);
		outState.putLong(ARG_USER_ID, user_id);
		outState.putLong(ARG_PROFILE_ID, profile_id);
		outState.putInt(ARG_SELECTED_PROFILE, selected_profile);
		outState.putString(ARG_LISTENER_TAG, listener.getTag());
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {		
		final String[] profile_names;
		// True only for a non-empty saved bundle, where the restored selection must win over
		// preselection.
		final boolean onCreateCalledFromOrientationChange;
		
		// If we get here after orientation change, the user already may have selected a choice.
		if(savedInstanceState != null && ! savedInstanceState.isEmpty()) {
			onCreateCalledFromOrientationChange = true;
			mandant_id = savedInstanceState.getLong(ARG_MANDANT_ID);
			user_id = savedInstanceState.getLong(ARG_USER_ID);
			profile_id = savedInstanceState.getLong(ARG_PROFILE_ID);
			selected_profile = savedInstanceState.getInt(ARG_SELECTED_PROFILE);
			listener = (ProfileEditEndListener) getParentFragmentManager().findFragmentByTag(savedInstanceState.getString(ARG_LISTENER_TAG));
		}
		else
			onCreateCalledFromOrientationChange = false;
		
		String[] projection = {getColumnId(), getColumnName()};
		Uri uri = getProfilesUri(mandant_id);
		// Sorting by the name column fixes the list order, so positions differ from database ids;
		// the profiles map translates between them.
		Cursor cursor = requireContext().getContentResolver().query(uri, projection, null, null, getColumnName());
		
		// A fresh dialog starts on not-assigned; the loop below moves the selection to the
		// assigned profile if it is found.
		if(! onCreateCalledFromOrientationChange)
			selected_profile = 0;

		if(cursor != null && cursor.moveToFirst()) {
			// One extra slot holds not-assigned at position 0, shifting each profile by one.
			// Example: profiles A (id 7), B (id 9), C (id 4) give names [not assigned, A, B, C],
			// and with profile_id 9 position 2 is preselected.
			profile_names = new String[cursor.getCount() + 1];
			profile_names[0] = getString(R.string.not_assigned);
			profiles.put(0, 0L);
			int i = 1;
			do {
				profile_names[i] = cursor.getString(cursor.getColumnIndexOrThrow(getColumnName()));
				long id = cursor.getLong(cursor.getColumnIndexOrThrow(getColumnId()));
				profiles.put(i, id);

				// Preselect the currently assigned profile, unless a previous selection was restored.
				if(! onCreateCalledFromOrientationChange && id == profile_id)
					selected_profile = i;

				i ++;
			} while (cursor.moveToNext());
		}
		else {
			// With no cursor or no rows, only the not-assigned entry is offered.
			profile_names = new String[1];
			profile_names[0] = getString(R.string.not_assigned);
			profiles.put(0, 0L);
		}
		
		// The cursor is closed before the dialog is built, since only the copied names and ids are
		// used afterward.
		if(cursor != null && ! cursor.isClosed())
			cursor.close();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder
				.setTitle(getTitleResId())
				.setSingleChoiceItems(profile_names, selected_profile, new DialogInterface.OnClickListener() {
									
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only records the position; nothing is written until OK.
						selected_profile = which;
					}
				})
				.setPositiveButton(R.string.ok_button_text, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d(TAG, "profile_name=" + profile_names[selected_profile] + " id=" + profiles.get(selected_profile));
						Long selected_profile_id = profiles.get(selected_profile);
						// Falls back to 0 if the position has no mapped id, treating it like
						// not-assigned.
						long new_profile_id = selected_profile_id != null ? selected_profile_id : 0;

						// Also returns early when the user chose not-assigned and none was
						// assigned before.
						if(new_profile_id == profile_id)	// profile id has not changed, so don't update database
							return;
						
						ContentValues values = new ContentValues();	
						values.put(getProfileColumnId(), selected_profile_id);
						Uri uri = getUsersProfileUri(mandant_id, user_id);
						if(selected_profile_id != null && selected_profile_id != 0) {	// if a profile was selected, store the change
							// With no previous assignment there is no row to update, so a row
							// linking user_id to the profile is inserted.
							if(profile_id == 0) {	// if the user was not assigned a profile previously, do insert
								values.put(getUserColumnId(), user_id);
								uri = requireContext().getContentResolver().insert(uri, values);
								Log.d(TAG, String.format("inserted Uri=%s", uri != null ? uri.toString() : null));
							} else {	// otherwise do update
								int n_rows = requireContext().getContentResolver().update(uri, values, getUserColumnId() + "=?", new String[]{String.valueOf(user_id)});
								Log.d(TAG, "Uri=" + uri.toString() + " updated rows=" + n_rows);
							}
						}	// if no profile was selected, we delete an existing profile assignment
						else {
							// Choosing not-assigned removes the user's row instead of storing a 0
							// id.
							int n_rows = requireContext().getContentResolver().delete(uri, getUserColumnId() + "=?", new String[]{String.valueOf(user_id)});
							Log.d(TAG, String.format(Locale.getDefault(), "Uri=%s deleted rows=%d", uri.toString(), n_rows));
						}
						
						// Reports 0 for not-assigned together with the shown name, so the caller
						// can refresh its display.
						listener.profile_edit_end(EditProfileDialog.this, selected_profile_id != null ? selected_profile_id : 0, profile_names[selected_profile]);
					}
				})
				.setNegativeButton(R.string.cancel_button_text, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Do nothing, cancel edit.
					}
				});
		
		return builder.create();		
	}
}
