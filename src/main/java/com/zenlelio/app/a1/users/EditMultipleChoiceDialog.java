/*
 * Base dialog that shows a multi-choice list of option flags for one user, tracks the edited byte
 * and writes it to the content provider on OK. Subclasses supply the items, initial checks, title
 * and column name, and update new_options through setChecked; init must be called before the first
 * show. Both ids, both bytes and the listener's fragment tag are saved, so onCreateDialog can
 * rebuild state after recreation and find the listener again by that tag. The listener is told the
 * new byte only after a write.
 */
package com.zenlelio.app.a1.users;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.utils.Log;
import com.zenlelio.slprovider.Contract.UriCon;

public abstract class EditMultipleChoiceDialog extends DialogFragment {
	private static final String TAG = EditMultipleChoiceDialog.class.getSimpleName();

	private static final String ARG_MANDANT_ID = "mandant_id";
	private static final String ARG_USER_ID = "user_id";
	private static final String ARG_OPTIONS = "options";
	private static final String ARG_NEW_OPTIONS = "new_options";
	private static final String ARG_LISTENER_TAG = "listener_tag";

	/**
	 * Implemented by a fragment; getTag must return the tag under which it is registered in the
	 * parent fragment manager, since that tag is how it is found again after recreation.
	 */
	public interface OptionsEditEndListener {
		String getTag();
		void options_edit_end(EditMultipleChoiceDialog dialog, byte newOptions);
	}

	private long mandant_id;
	private long user_id;
	/**
	 * The byte as loaded; compared with new_options on OK so unchanged edits are skipped.
	 */
	protected byte options;
	protected byte new_options;
	private OptionsEditEndListener listener;

	protected void init(long mandant_id, long user_id, byte options, OptionsEditEndListener listener) {
		this.mandant_id = mandant_id;
		this.user_id = user_id;
		this.options = options;
		// Starts equal to options, so pressing OK without changes writes nothing.
		this.new_options = options;
		this.listener = listener;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState()");
		outState.putLong(ARG_MANDANT_ID, mandant_id);
		outState.putLong(ARG_USER_ID, user_id);
		outState.putByte(ARG_OPTIONS, options);
		outState.putByte(ARG_NEW_OPTIONS, new_options);
		outState.putString(ARG_LISTENER_TAG, listener.getTag());
	}

	abstract protected boolean[] getInitialChecked();
	abstract protected void setChecked(int which, boolean isChecked);
	abstract protected CharSequence[] getItems();
	@StringRes abstract protected int getTitleResId();
	abstract protected String getOptionsColumnId();

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// An empty bundle counts as no saved state, and the values from init are kept.
		if (savedInstanceState != null && ! savedInstanceState.isEmpty()) {
			mandant_id = savedInstanceState.getLong(ARG_MANDANT_ID);
			user_id = savedInstanceState.getLong(ARG_USER_ID);
			options = savedInstanceState.getByte(ARG_OPTIONS);
			new_options = savedInstanceState.getByte(ARG_NEW_OPTIONS);
			listener = (OptionsEditEndListener) getParentFragmentManager().findFragmentByTag(savedInstanceState.getString(ARG_LISTENER_TAG));
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		builder.setTitle(getTitleResId())
			.setMultiChoiceItems(getItems(), getInitialChecked(), new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
					// Subclasses apply the click to new_options; this class keeps no checked state
					// of its own.
					setChecked(which, isChecked);
				}
			})
			.setPositiveButton(R.string.ok_button_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// Unchanged byte: no database write and no listener callback.
					if (new_options == options)
						return;

					ContentValues values = new ContentValues();
					values.put(getOptionsColumnId(), new_options);		// Store new options into database
					Uri uri = UriCon.getUsersUri(mandant_id, user_id);
					// Updates only the row whose _id equals user_id under the per-user URI.
					int n_rows = requireContext().getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(user_id)});
					Log.d(TAG, "Uri=" + uri.toString() + " updated rows=" + n_rows);

					listener.options_edit_end(EditMultipleChoiceDialog.this, new_options);
				}
			})
			.setNegativeButton(R.string.cancel_button_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// Do nothing, cancel edit.
				}
			});

		return builder.create();
	}
}
