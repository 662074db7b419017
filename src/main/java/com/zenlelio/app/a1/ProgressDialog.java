package com.zenlelio.app.a1;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows a title, a text and a running progress bar while the service works. The user ends it
 * with the cancel button or back; every dismissal, also one made by the caller, is reported to
 * the listener.
 */
public class ProgressDialog extends DialogFragment {
	private static final String ARG_TITLE = "title";
	private static final String ARG_TEXT = "text";

	public interface ProgressDialogListener {
		void onDialogDismiss();
	}

	private ProgressDialogListener listener;

	public static ProgressDialog newInstance(String title, String text, ProgressDialogListener listener) {
		ProgressDialog dialog = new ProgressDialog();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_TEXT, text);
		dialog.setArguments(args);
		dialog.listener = listener;
		return dialog;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressBar progress_bar = new ProgressBar(requireContext());
		progress_bar.setIndeterminate(true);
		return new AlertDialog.Builder(requireContext())
				.setTitle(requireArguments().getString(ARG_TITLE))
				.setMessage(requireArguments().getString(ARG_TEXT))
				.setView(progress_bar)
				.setNegativeButton(R.string.cancel_button_text, null)
				.create();
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null) {
			listener.onDialogDismiss();
		}
	}
}
