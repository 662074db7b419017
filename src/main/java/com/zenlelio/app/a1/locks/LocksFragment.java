/*
 * Shows the locks of one mandant in a list filled by a CursorLoader from the locks content
 * provider, and lets the user create, edit, delete and inspect locks or start a device
 * initialisation or log request through SLService. EditLockDialog reports create and edit results
 * back through onDialogNewLockOkClick and onDialogEditLockOkClick, which trim and validate the
 * input and then insert or update rows through the ContentResolver. Init and log requests share
 * one pending state: lock_to_init or lock_to_request_logs is set, and the message is sent at once
 * if the service is bound and connected; otherwise wait_on_service_connection is set and
 * service_state_changed sends it once the service reports STATE_BOUND. Service replies arrive in
 * handle_message, which tracks progress flags and shows the outcome, while onPause, onResume,
 * onDialogDismiss and start_service_canceled cancel, resume or end a pending operation.
 */
package com.zenlelio.app.a1.locks;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zenlelio.app.a1.AbstractMainActivity;
import com.zenlelio.app.a1.OnFragmentInteractionListener;
import com.zenlelio.app.a1.ProgressDialog;
import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.ServiceConnector;
import com.zenlelio.app.a1.service.DeviceInfo;
import com.zenlelio.app.a1.service.I_DeviceInfo;
import com.zenlelio.app.a1.service.SLService;
import com.zenlelio.app.a1.service.sap.SapDeviceType;
import com.zenlelio.app.a1.service.sap.SapDeviceUsage;
import com.zenlelio.app.a1.service.sap.StcExtDeviceConfig;
import com.zenlelio.app.a1.service.sap.response.SapStcResponseBody;
import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapResponseExtDeviceInfo;
import com.zenlelio.app.a1.utils.Log;
import com.zenlelio.slprovider.Contract.UriCon;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * A {@link ListFragment} subclass.
 * Use the {@link LocksFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class LocksFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		EditLockDialog.DialogButtonListener, ServiceConnector.ServiceStateListener, ServiceConnector.MessageHandler,
		ProgressDialog.ProgressDialogListener, AbstractMainActivity.I_StartServiceCancelable {
	private static final String TAG = "LocksFragment";

	// the fragment initialization parameters
	private static final String ARG_MANDANT_ID = "mandant_id";
	/**
	 * Fragment manager tag under which the init progress dialog is shown.
	 */
	private static final String INIT_LOCK_DIALOG = "init_lock_dialog";

	// the fragments initialization parameter
	private long mandant_id;

	/**
	 * Set from the host activity in onAttach and cleared in onDetach.
	 */
	private OnFragmentInteractionListener mListener;
	private ListView listView;
	/**
	 * Adapter created in fillData with no cursor; the loader callbacks swap rows into it, and the
	 * action mode switches its checkable state on and off.
	 */
	private LocksCursorAdapter locks;
	/**
	 * Stored in onPrepareActionMode and cleared in onDestroyActionMode, so onDetach can end an
	 * action mode that is still open.
	 */
	private ActionMode action_mode;
	/**
	 * Records whether SLService was already running before an operation started it;
	 * onDialogDismiss stops the service only when this is false, so a service that was running
	 * before stays up.
	 */
	private boolean service_already_runs;
	/**
	 * Progress dialog of a running initialisation; handle_message and onPause dismiss it, and
	 * onDialogDismiss sets it to null.
	 */
	private ProgressDialog init_lock_dialog;
	private static final String LOCK_TO_INIT = "lock_to_init";
	/**
	 * Lock waiting for or going through initialisation; while it is non-null, init takes priority
	 * over a log request in onResume, service_state_changed and the disconnect message. It is
	 * cleared on failure, success, pause cancel and start cancel.
	 */
	private I_DeviceInfo lock_to_init;
	/**
	 * Lock whose logs are requested; same life cycle as lock_to_init, but checked only when no
	 * init is pending.
	 */
	private I_DeviceInfo lock_to_request_logs;
	/**
	 * True while an operation waits for the service to be started or bound; service_state_changed
	 * ignores all states while it is false, and onPause keeps the pending lock while it is true.
	 */
	private boolean wait_on_service_connection = false;
	/**
	 * Set when the service reports that the init connection is up (message 21); only then does the
	 * disconnect message 11 count as a successful initialisation.
	 */
	private boolean init_device_ok;
	/**
	 * Same role as init_device_ok for log requests, set by message 41.
	 */
	private boolean request_logs_ok;
	private ProgressDialog request_logs_dialog;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param mandant_id Parameter 1.
	 * @return A new instance of fragment LocksFragment.
	 */
	public static LocksFragment newInstance(long mandant_id) {
Log.d(TAG, "constructor(long mandant_id=" + mandant_id + ")");
		LocksFragment fragment = new LocksFragment();
		// The mandant id travels in the arguments bundle so it is restored when the system
		// recreates the fragment; onCreate reads it back.
		Bundle args = new Bundle();
		args.putLong(ARG_MANDANT_ID, mandant_id);
		fragment.setArguments(args);
		return fragment;
	}

	public LocksFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Without arguments, mandant_id keeps its default of 0 and all later provider URIs use
			// that value.
			mandant_id = getArguments().getLong(ARG_MANDANT_ID);
		}
		else {
Log.d(TAG, "onCreate() getArguments() == null");
		}
Log.d(TAG, "onCreate() mandant_id=" + mandant_id);
		// Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_locks, container, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
Log.d(TAG, "onCreateOptionsMenu");
		inflater.inflate(R.menu.menu_locks_fragment, menu);
		// Both items are hidden right after inflating, so the menu does not offer them unless
		// something makes them visible again.
		menu.findItem(R.id.action_generate_locks).setVisible(false);
		menu.findItem(R.id.action_ping_electronic).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
Log.d(TAG, "onOptionsItemSelected");
		if (item.getItemId() == R.id.action_generate_locks) {
			// Same upper limit of 2000 locks as the floating action button uses for a single new
			// lock.
			int max_items = 2000;

			// Counts the rows the list currently shows, which is the number of locks loaded for
			// this mandant.
			int counted_items = getListView().getCount();
			if (counted_items >= max_items) {
				final String maximum_amount_of_locks_reached_message = getText(R.string.max_amount_of_locks_reached_message).toString();
				String msg = String.format(maximum_amount_of_locks_reached_message, max_items);
				Snackbar.make(getListView(), msg, Snackbar.LENGTH_LONG)
						.setAction("Action", null)
						.show();
				return true;
			}

			// Only the presence of a row matters for both duplicate checks, so one column is
			// enough.
			String[] projection = {"_id"};


			Uri uri = UriCon.getLocksUri(mandant_id, 0L);
			ContentValues values = new ContentValues();
			// data which are required to create a valid entry:
			values.put("mandant_id", mandant_id);
			values.put("open_time", 6);
			values.put("is_initialized", 0);
			values.put("need_update", 1);

			SecureRandom random = new SecureRandom();
			int name_counter = 0;
			// Fills up to the limit with names "Tür 01", "Tür 02" and so on; a name that already
			// exists is skipped without counting. Example: with 1998 rows and "Tür 01" present,
			// the counter moves on and inserts "Tür 02" and "Tür 03", which brings the count to
			// 2000.
			while(counted_items < max_items) {
				String lock_name = "Tür ";
				name_counter++;
				// Pads counters below 10 with a leading zero, so 7 becomes "Tür 07" while 12 stays
				// "Tür 12".
				if (name_counter < 10) {
					lock_name = lock_name + "0";
				}
				lock_name = lock_name + name_counter;
				String selection = "name=?";
				String  [] selectionArgs = new String[1];
				selectionArgs[0] = lock_name;
				Cursor cursor = requireContext().getContentResolver().query(uri, projection, selection, selectionArgs, null);
				// The cursor is closed before continue, since the skip path never reaches the
				// later close.
				if (cursor != null && ! cursor.isClosed()) {
					if (cursor.getCount() > 0) {
						cursor.close();
						continue;
					}
					cursor.close();
				}
				values.put("name", lock_name);

				// Masking keeps the low 16 bits, so random_id is always between 0 and 65535; for
				// example nextInt() = -1 yields 65535.
				int random_id = random.nextInt() & 0xffff;
				uri = UriCon.getLocksUri(mandant_id, 0L);
				selection = "random_id=?";
				selectionArgs = new String[1];
				selectionArgs[0] = String.valueOf(random_id);
				cursor = requireActivity().getContentResolver().query(uri, projection, selection, selectionArgs, null);
				// Draws new values until no lock of this mandant has the random_id; a null cursor
				// ends the loop and the last value is used.
				while (cursor != null && cursor.getCount() > 0) {
					if (! cursor.isClosed()) {
						cursor.close();
					}
					random_id = random.nextInt() & 0xffff;
					selectionArgs[0] = String.valueOf(random_id);
					cursor = requireContext().getContentResolver().query(uri, projection, selection, selectionArgs, null);
				}
				if (cursor != null && ! cursor.isClosed()) {
					cursor.close();
				}
				values.put("random_id", random_id);

				// The insert result is only logged; counted_items goes up whether or not a row was
				// created.
				Uri new_uri = requireContext().getContentResolver().insert(UriCon.getLocksUri(mandant_id, 0L), values);

Log.d(TAG, "Uri=" + (new_uri == null ? "null" : new_uri.toString()));

				counted_items++;
			}
		}
		else if (item.getItemId() == R.id.action_ping_electronic) {
			// check if service is still running
			service_already_runs = ServiceConnector.isServiceRunning(requireContext(), SLService.class);
			// Without a running and bound service the item does nothing and gives no feedback.
			if (! service_already_runs) {
				return true;
			}
			if (! ServiceConnector.isBound()) {
				return true;
			}
			// invoke the service for ping the electronic
			int res = ServiceConnector.send_message(-20);
			// 1: messenger is null, 2: remote exception, service is crashed
			if (res == ServiceConnector.MESSENGER_IS_NULL || res == ServiceConnector.REMOTE_EXCEPTION) {
				// After a failed send the fragment stops handling service messages, and the user
				// is told to retry after a restart.
				ServiceConnector.remove_handler(this);
				AlertDialog.Builder build = new AlertDialog.Builder(requireContext());
				build.setMessage(R.string.repeat_after_restart_bt_communicator_text)
						.setTitle(R.string.error_title);

				build.setIconAttribute(android.R.attr.alertDialogIcon);
				build.setPositiveButton(R.string.ok_button_text, null);

				Dialog dialog = build.create();
				dialog.show();
			}
		}

		// Every selected item is reported as handled, including ids that match neither branch.
		return true;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
Log.d(TAG, "onAttach(Context context)");
		try {
			// The host activity must implement OnFragmentInteractionListener; a failed cast is
			// rethrown with a message naming the activity, or saying that there is none.
			mListener = (OnFragmentInteractionListener) getActivity();
			if (mListener != null) {
				// Tells the activity which title belongs to this screen.
				mListener.onFragmentInteraction(R.string.nav_locks_title);
			}
		} catch (ClassCastException cce) {
			if (getActivity() == null) {
				throw new ClassCastException("parent Activity == null");
			}
			throw new ClassCastException(getActivity().toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
Log.d(TAG, "onPause()");
		// The listener is registered again in onResume if an operation is still waiting for the
		// service.
		ServiceConnector.remove_service_state_listener(this);

		// While an operation waits for the service, pausing keeps its state so onResume can
		// continue; in every other case any visible progress dialog is dismissed, the user is told
		// the operation was canceled, and the pending state is reset.
		if (wait_on_service_connection && (lock_to_init != null || lock_to_request_logs != null)) {
			// ProgressDialog will be shown
		}
		else {
			if (init_lock_dialog != null) {
				// A dialog is only reported as canceled when it is not hidden.
				if (! init_lock_dialog.isHidden()) {
					init_lock_dialog.dismiss();
					init_lock_dialog = null;
					String msg;
					if (lock_to_init != null) {
						String init_canceled_message = getString(R.string.init_canceled_message);
						// The cancel message names the lock, using its format placeholder.
						msg = String.format(init_canceled_message, lock_to_init.get_name());
					}
					else {
						// This can only happen in theory.
						msg = getString(R.string.init_canceled_message2);
					}
					AlertDialog.Builder build = new AlertDialog.Builder(requireActivity());
					build.setMessage(msg)
							.setTitle(R.string.init_title);
					// Icon
					build.setIconAttribute(android.R.attr.alertDialogIcon);
					// OkButton
					build.setPositiveButton(R.string.ok_button_text, null);
					Dialog dialog = build.create();
					dialog.show();
				}
			}
			// Cleared even when no dialog was shown, so a later resume does not pick up this lock.
			if (lock_to_init != null) {
				lock_to_init = null;
			}
			if (request_logs_dialog != null) {
				if (! request_logs_dialog.isHidden()) {
					request_logs_dialog.dismiss();
					request_logs_dialog = null;
					String msg;
					if (lock_to_request_logs != null) {
						String request_logs_canceled_message = getString(R.string.request_logs_canceled_message);
						msg = String.format(request_logs_canceled_message, lock_to_request_logs.get_name());
					}
					else {
						// This can only happen in theory.
						msg = getString(R.string.request_logs_canceled_message2);
					}
					AlertDialog.Builder build = new AlertDialog.Builder(requireActivity());
					build.setMessage(msg)
							.setTitle(R.string.request_logs_title);
					// Icon
					build.setIconAttribute(android.R.attr.alertDialogIcon);
					// OkButton
					build.setPositiveButton(R.string.ok_button_text, null);
					Dialog dialog = build.create();
					dialog.show();
				}
			}
			if (lock_to_request_logs != null) {
				lock_to_request_logs = null;
			}
			// Leaves nothing waiting, so service_state_changed ignores any later state change.
			wait_on_service_connection = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
Log.d(TAG, "onResume()");
		// check service and init lock
		if (wait_on_service_connection && (lock_to_init != null || lock_to_request_logs != null)) {
			final boolean service_is_running = ServiceConnector.isServiceRunning(requireContext(), SLService.class);
Log.d(TAG, "service already runs: " + service_already_runs);
Log.d(TAG, "service is runing: " + service_is_running);
			if (! service_is_running) {
				// add service state listener
				// start service
				ServiceConnector.add_service_state_listener(this);
				((AbstractMainActivity) requireActivity()).start_service(false);
				// The listener added above calls init_device or request_logs once the service is
				// bound.
				return;
			}
Log.d(TAG, "service is bound: " + ServiceConnector.isBound());
			// Both bound and connected are needed before send_message can reach the service.
			if (ServiceConnector.isBound() && ServiceConnector.isConnected()) {
				// Service is started, bound and connected to Messenger
				if (lock_to_init != null) {
					init_device();
				}
				else if (lock_to_request_logs != null) {
					request_logs();
				}
			}
			else {
				// wire service state listener
				ServiceConnector.add_service_state_listener(this);
				// bind to service
				ServiceConnector.doBindService(requireContext());
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
		// Ends an open contextual action mode so it does not outlive the fragment's attachment.
		if (action_mode != null) {
			action_mode.finish();
			action_mode = null;
		}
Log.d(TAG, "onDetach()");
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
Log.d(TAG, "onViewCreated()");
		// Sets the adapter and starts the loader before the list listeners below are wired.
		fillData();

		// The button is looked up in the activity layout, not in this fragment's view.
		FloatingActionButton fab = requireActivity().findViewById(R.id.fab_locks);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// New locks are refused at 2000 rows, with the limit put into the snackbar text.
				int max_items = 2000;

				int counted_items = getListView().getCount();
				if (counted_items >= max_items) {
					final String maximum_amount_of_locks_reached_message = getText(R.string.max_amount_of_locks_reached_message).toString();
					String msg = String.format(maximum_amount_of_locks_reached_message, max_items);
					Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
				}
				else {
					// Lock id 0 marks a new lock; the default open time 6 is given as both the
					// current and old value, with no names and not initialised.
					EditLockDialog.newInstance(0, null, null, 6, 0,
							false, LocksFragment.this).show(getParentFragmentManager(), "new_lock");
				}
			}
		});

		listView = getListView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The adapter item at the clicked position is read as a cursor row, and its name
				// is shown with the row id in AssignedUsersDialog.
				Cursor c = (Cursor) Objects.requireNonNull(getListAdapter()).getItem(position);
				// show AssignedUsersDialog
				AssignedUsersDialog.newInstance(mandant_id, id,
						c.getString(c.getColumnIndexOrThrow("name"))).show(
								getParentFragmentManager(), "send_mar_response");
			}
		});
		// A long press starts a contextual action mode driven by the listener below, which allows
		// several rows to be checked.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
												  boolean checked) {
Log.d(TAG, "MultiChoiceModeListener.onItemCheckedStateChanged()");
				// The subtitle shows the checked count, for example "3 " followed by the selected
				// text, and is emptied when nothing is checked.
				if (listView.getCheckedItemCount() == 0) {
					mode.setSubtitle(""); // remove subtitle
				}
				else {
					mode.setSubtitle(listView.getCheckedItemCount() + " " + getText(R.string.selected)); // set subtitle
				}
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
Log.d(TAG, "MultiChoiceModeListener.onActionItemClicked()");
				// Returning false for other items leaves them to the default handling.
				if (item.getItemId() == R.id.action_get_logs) {
					request_logs_from_checked_lock();
				}
				else if (item.getItemId() == R.id.locks_action_delete) {
					deleteCheckedItems();
				}
				else if (item.getItemId() == R.id.locks_action_edit) {
					editCheckedItem();
				}
				else {
					return false;
				}
				return true;
			}

			private void request_logs_from_checked_lock() {
Log.d(TAG, "MultiChoiceModeListener.onActionItemClicked().get_logs");
				// Logs can be requested for exactly one lock; no selection does nothing and more
				// than one shows a snackbar.
				if (listView.getCheckedItemCount() == 0) { // nichts tun
					return;
				}
				if (listView.getCheckedItemCount() > 1) {
					Snackbar.make(getListView(), R.string.multiple_items_wrong_for_edit_short_message,
							Snackbar.LENGTH_LONG)
							.setAction("Action", null)
							.show();
					return;
				}
				// Takes the first checked position; with exactly one checked row this is that row.
				int selected_item = -1;
				for (int i = 0; i < listView.getCount(); i++) {
					if (listView.isItemChecked(i)) {
						selected_item = i;
						break;
					}
				}
				Cursor c = (Cursor) Objects.requireNonNull(getListAdapter()).getItem(selected_item);
				// Uninitialised locks cannot be asked for logs.
				if (c.getInt(c.getColumnIndexOrThrow("is_initialized")) == 0) {
					Snackbar.make(getListView(), R.string.logs_can_be_requested_only_by_initialised_lock_short_message,
									Snackbar.LENGTH_LONG)
								.setAction("Action", null)
								.show();
					return;
				}
				long lock_id = c.getLong(c.getColumnIndexOrThrow("_id"));
				int lock_random_id = c.getInt(c.getColumnIndexOrThrow("random_id"));
				String lock_name = c.getString(c.getColumnIndexOrThrow("name"));
				long mandant_uid;
				// get_mandant_uid has already shown its error dialog before throwing, so the
				// action simply stops.
				try {
					mandant_uid = get_mandant_uid();
				}
				catch (IllegalStateException ise) {
					return;
				}
				DeviceInfo lock_to_request_logs = new DeviceInfo(mandant_id, mandant_uid, lock_id, lock_random_id, lock_name, true);
				// Stores the lock and then sends or waits for the service in the same way as an
				// initialisation.
				request_logs(lock_to_request_logs);
Log.d(TAG, "MultiChoiceModeListener.onActionItemClicked().get_logs end");
			}

			private void editCheckedItem() {
Log.d(TAG, "MultiChoiceModeListener.onActionItemClicked().edit");
				if (listView.getCheckedItemCount() == 0) { // nichts tun
					return;
				}
				if (listView.getCheckedItemCount() > 1) {
					Snackbar.make(getListView(), R.string.multiple_items_wrong_for_edit_short_message, Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
					return;
				}
				int selected_item = -1;
				for (int i = 0; i < listView.getCount(); i++) {
					if (listView.isItemChecked(i)) {
						selected_item = i;
						break;
					}
				}
				// Name and open time are passed twice, as new and old values, so
				// onDialogEditLockOkClick can tell what the user changed.
				Cursor c = (Cursor) Objects.requireNonNull(getListAdapter()).getItem(selected_item);
				EditLockDialog.newInstance(c.getLong(c.getColumnIndexOrThrow("_id")),
						c.getString(c.getColumnIndexOrThrow("name")),
						c.getString(c.getColumnIndexOrThrow("name")),
						c.getInt(c.getColumnIndexOrThrow("open_time")),
						c.getInt(c.getColumnIndexOrThrow("open_time")),
						c.getInt(c.getColumnIndexOrThrow("is_initialized")) != 0,
						LocksFragment.this).show(getParentFragmentManager(), "edit_lock");
Log.d(TAG, "MultiChoiceModeListener.onActionItemClicked().edit end");
			}

			private void deleteCheckedItems() {
Log.d(TAG, "MultiChoiceModeListener.onActionItemClicked().delete");
				// Nothing is deleted until the user confirms; an IllegalStateException from a
				// detached fragment while building the dialog is only printed.
				if (listView.getCheckedItemCount() > 0) {
					try {
						AlertDialog.Builder build = new AlertDialog.Builder(requireContext());
						build.setMessage(R.string.delete_items_confirmation_message)
								.setTitle(R.string.confirmation_title);

						// Icon
						build.setIconAttribute(android.R.attr.alertDialogIcon);

						// Ok- Button
						DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The checked ids are read when OK is pressed, not when the dialog
								// opens.
								delete_selected_locks();
							}
						};
						build.setPositiveButton(R.string.ok_button_text, onClickListener);

						// Cancel button
						build.setNegativeButton(R.string.cancel_button_text, null);

						// create dialog
						Dialog dialog = build.create();
						dialog.show();
					}
					catch (IllegalStateException ise) {
						ise.printStackTrace();
					}
				}
			}
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
Log.d(TAG, "MultiChoiceModeListener.onCreateActionMode()");
				mode.getMenuInflater().inflate(R.menu.locks_actions_menu, menu);
				// The add button is hidden while the action mode is open and shown again in
				// onDestroyActionMode.
				fab.hide();
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
Log.d(TAG, "MultiChoiceModeListener.onDestroyActionMode()");
				// Clearing action_mode here keeps onDetach from finishing a mode that has already
				// ended.
				locks.setCheckable(false);
				action_mode = null;
				fab.show();
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
Log.d(TAG, "MultiChoiceModeListener.onPrepareActionMode()");
				// The adapter becomes checkable whenever the mode is prepared, and the mode is
				// stored for onDetach.
				locks.setCheckable(true);
				action_mode = mode;
				mode.setTitle(R.string.nav_locks_title);
				if (listView.getCheckedItemCount() == 0) {
					mode.setSubtitle(""); // remove subtitle
				}
				else {
					mode.setSubtitle(listView.getCheckedItemCount() + " " + getText(R.string.selected)); // set subtitle
				}
				return true;
			}
		});
	}

	/**
	 * Initialisiert die Darstellung der Liste als Cursor Adapter und
	 * fuellt sie mit Leben.
	 * @pre  view != null
	 */
	private void fillData() {
Log.d(TAG, "fillData()");
		// Fields from the database
		String[] from = new String[] { "name"};
		// Fields on the UI to which we map
		int[] to = new int[] { R.id.locks_row_lock_name };
		// Prepare the loader. Either re-connect with an existing one,
		// or start a new one.
		if (LoaderManager.getInstance(this).getLoader(0) == null) {
			// Loader id 0 is the only loader; an existing one is restarted so a recreated view
			// queries fresh data instead of reusing the old result.
			LoaderManager.getInstance(this).initLoader(0, null, this);
		}
		else {
			LoaderManager.getInstance(this).restartLoader(0, null, this);
		}
		// Created without a cursor; onLoadFinished supplies the rows, mapping the name column to
		// the row's name view.
		locks = new LocksCursorAdapter(getActivity(), R.layout.fragment_locks_row, null, from, to, 0);
		setListAdapter(locks);
	}

	///////// LoaderManager Callbacks implementation

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
Log.d(TAG, "onCreateLoader()");
		// Now create and return a CursorLoader that will take care of
		// creating a Cursor.
		String[] PROJECTION = new String[] {
				"_id",
				"random_id",
				"uid",
				"name",
				"open_time",
				"is_initialized",
				"need_update"
		};
		String sort_order = "name COLLATE NOCASE";
		// Loads all locks of the mandant, sorted by name without regard to case.
		return new CursorLoader(requireContext(), UriCon.getLocksUri(mandant_id, 0L), PROJECTION, null, null, sort_order);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
Log.d(TAG, "onLoadFinished()");
		// Swap the new cursor in and close the old one.
		Cursor old = locks.swapCursor(cursor);
		if (old != null && ! old.isClosed()) {
			old.close();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
Log.d(TAG, "onLoaderReset()");
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed.  We need to make sure we are no
		// longer using it.
		Cursor old = locks.swapCursor(null);
		if (old != null && ! old.isClosed()) {
			old.close();
		}
	}

	///////// EditLockDialog.DialogButtonListener implementation

	@Override
	public long onDialogNewLockOkClick(String lock_name, int open_time) {
Log.d(TAG, "onDialogNewLockOkClick(String lock_name, int open_time) lock_name=" + lock_name + " open_time=" + open_time);
		// Returns the new row id taken from the last segment of the inserted URI, for example 42
		// for a URI ending in "/42", or 0 when validation fails, the insert returns null or the
		// segment is not a number.
		String new_name = lock_name.trim();
		// Lock id 0 and an empty old name make onWrongInput reopen the dialog as a new lock.
		if (! name_ok(0, "", new_name, 0, open_time, false)) {
			return 0;
		}
		if (! open_time_ok(0, "", new_name, 0, open_time, false)) {
			return 0;
		}

		ContentValues values = new ContentValues();
		values.put("mandant_id", mandant_id);
		// The random id is unique among this mandant's locks when the query succeeds.
		values.put("random_id", generate_device_random_id());
		values.put("name", new_name);
		values.put("open_time", open_time);
		values.put("is_initialized", 0);
		values.put("need_update", 1);
		// Typed as short and byte so ContentValues stores them with those types.
		short device_type = 1;
		values.put("device_type", device_type);
		byte device_usage = 3;
		values.put("device_usage", device_usage);

		Uri uri = requireActivity().getContentResolver().insert(UriCon.getLocksUri(mandant_id, 0L), values);
Log.d(TAG, "Uri=" + (uri == null ? "null" : uri.toString()));
		if (uri != null) {
			String segment = uri.getLastPathSegment();
			if (segment != null && ! segment.isEmpty()) {
				try {
					return Long.parseLong(segment);
				} catch (NumberFormatException nfe) {
					// keep return 0
				}
			}
		}
		return 0;
	}

	/**
	 * Draws 16-bit values from SecureRandom until a query finds no lock of this mandant with that
	 * random_id; if the provider returns a null cursor, the current value is returned unchecked.
	 */
	private int generate_device_random_id() {
		SecureRandom random = new SecureRandom();
		int random_id = random.nextInt() & 0xffff;

		String[] projection = { "_id" };
		String selection = "random_id=?";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = String.valueOf(random_id);

		Uri uri = UriCon.getLocksUri(mandant_id, 0L);
		Cursor cursor = requireActivity().getContentResolver().query(uri, projection, selection, selectionArgs, null);
		while (cursor != null && cursor.getCount() > 0) {
			if (! cursor.isClosed()) {
				cursor.close();
			}
			random_id = random.nextInt() & 0xffff;
			selectionArgs[0] = String.valueOf(random_id);
			cursor = requireContext().getContentResolver().query(uri, projection, selection, selectionArgs, null);
		}
		if (cursor != null) {
			if (! cursor.isClosed()) {
				cursor.close();
			}
		}
		return random_id;
	}

	@Override
	public long onDialogEditLockOkClick(long lock_id, String lock_name, String old_lock_name,
										int open_time, int old_open_time, boolean is_initialised) {
Log.d(TAG, "onDialogEditLockOkClick(long lock_id, String old_name, String name, int old_open_time, int open_time)"
			+ " lock_id=" + lock_id
			+ " old_name=" + old_lock_name
			+ " name=" + lock_name
			+ " old_open_time=" + old_open_time
			+ " open_time=" + open_time);
		String new_name = lock_name.trim();
		// If neither the trimmed name nor the open time changed, nothing is written and the id is
		// returned.
		if (old_lock_name.equals(new_name) && old_open_time == open_time) {
			return lock_id; // Nothing has changed
		}


		// The name is checked only when it changed, so keeping the lock's own name does not fail
		// the duplicate check.
		if (! old_lock_name.equals(new_name)) {
			if (! name_ok(lock_id, old_lock_name, new_name, old_open_time, open_time, is_initialised)) {
				return 0;
			}
		}

		// Likewise the range check runs only for a changed open time.
		if (old_open_time != open_time) {
			if (! open_time_ok(lock_id, old_lock_name, new_name, old_open_time, open_time, is_initialised)) {
				return 0;
			}
		}

		// At this moment we have validated the input.
		// Now 'only' the update is to do.
		ContentValues values = new ContentValues();
		if (! old_lock_name.equals(new_name)) {
			values.put("name", new_name);
		}
		if (old_open_time != open_time) {
			// Only a changed open time flags the lock with need_update; a rename alone does not.
			values.put("open_time", open_time);
			values.put("need_update", 1);
		}
		Uri uri = UriCon.getLocksUri(mandant_id, lock_id);
		// Returns lock_id even when no row was updated; the count is only logged.
		int updated_rows = requireContext().getContentResolver().update(uri, values, null, null);
Log.d(TAG, "Uri=" + uri + " updated rows=" + updated_rows);
		return lock_id;
	}

	@Override
	public void onDialogInitDevice(long lock_id, String lock_name, boolean update_random_id) {
		// get or update device random id
		long mandant_uid;
		// Without a mandant uid no initialisation is started; the error dialog has already been
		// shown.
		try {
			mandant_uid = get_mandant_uid();
		}
		catch (IllegalStateException ise) {
			return;
		}
		// With update_random_id a fresh unique id goes into the DeviceInfo only; it is not written
		// to the provider here.
		if (update_random_id) {
			int random_id = generate_device_random_id();
			lock_to_init = new DeviceInfo(mandant_id, mandant_uid, lock_id, random_id, lock_name, true);
Log.d(TAG, "onDialogInitDevice(), update random_id, new random_id = " + lock_to_init.get_random_id());
		}
		else {
			// Otherwise the lock's stored random_id is read; a null cursor or an empty result
			// shows an error dialog and leaves lock_to_init unset.
			String[] projection = { "random_id" };
			Uri uri = UriCon.getLocksUri(mandant_id, lock_id);
			Cursor cursor = requireActivity().getContentResolver().query(uri, projection, null, null, null);
			if (cursor == null) {
Log.d(TAG, "ERROR: cursor == null; random_id for lock_id=" + lock_id + " not found");
				AlertDialog.Builder build = new AlertDialog.Builder(requireContext());
				build.setMessage("2131821329 (E4)")
						.setTitle(R.string.error_title);

				// Icon
				build.setIconAttribute(android.R.attr.alertDialogIcon);

				// OkButton
				build.setPositiveButton(R.string.ok_button_text, null);
				Dialog dialog = build.create();
				dialog.show();
				return;
			}
			if (! cursor.moveToFirst()) {
Log.d(TAG, "ERROR: random_id for lock_id=" + lock_id + " not found");
				if (! cursor.isClosed()) {
					cursor.close();
				}
				AlertDialog.Builder build = new AlertDialog.Builder(requireContext());
				build.setMessage("2131821329 (E3)")
						.setTitle(R.string.error_title);

				// Icon
				build.setIconAttribute(android.R.attr.alertDialogIcon);

				// OkButton
				build.setPositiveButton(R.string.ok_button_text, null);
				Dialog dialog = build.create();
				dialog.show();
				return;
			}
			int random_id = cursor.getInt(cursor.getColumnIndexOrThrow("random_id"));
			lock_to_init = new DeviceInfo(mandant_id, mandant_uid, lock_id, random_id, lock_name, false);
Log.d(TAG, "onDialogInitDevice(), get random_id, random_id = " + lock_to_init.get_random_id());
			if (! cursor.isClosed()) {
				cursor.close();
			}
		}

		// check service and initialise device
		service_already_runs = ServiceConnector.isServiceRunning(requireContext(), SLService.class);
		// Three paths: start the service and wait, send now if bound and connected, or bind and
		// wait; both waiting paths rely on service_state_changed to call init_device.
		if (! service_already_runs) {
			// Service is not running, it must be started first
			wait_on_service_connection = true;
			// add service state listener
			ServiceConnector.add_service_state_listener(this);
			// start service
			((AbstractMainActivity) requireActivity()).start_service(false);
			return; // now it must be waited for the service connection.
		}
		else {
			// check if service is bound
			if (ServiceConnector.isBound() && ServiceConnector.isConnected()) {
				// Service is started, bound and connected to Messenger
				init_device();
			}
			else {
				// wire service state listener
				wait_on_service_connection = true;
				// The flag is set before binding so the STATE_BOUND callback is not ignored.
				ServiceConnector.add_service_state_listener(this);
				// bind to service
				ServiceConnector.doBindService(requireContext());
			}
		}
	}

	/**
	 * Reads mandant_uid from the first row of the mandant query; on a null cursor or no rows it
	 * shows an error dialog and throws IllegalStateException, which every caller here catches to
	 * abort.
	 */
	private long get_mandant_uid() throws IllegalStateException {
		String[] projection = { "mandant_uid" };
		Uri uri = UriCon.getMandantsUri(mandant_id);
		Cursor cursor = requireContext().getContentResolver().query(uri, projection, null, null, "_id");
		if (cursor == null) {
Log.d(TAG, "ERROR: cursor == null; mandant_uid for mandant_id=" + mandant_id + " not found");
			// error cursor == null
			AlertDialog.Builder build = new AlertDialog.Builder(requireContext());
			build.setMessage("2131821329 (E2)")
					.setTitle(R.string.error_title);

			// Icon
			build.setIconAttribute(android.R.attr.alertDialogIcon);

			// Ok button
			build.setPositiveButton(R.string.ok_button_text, null);
			Dialog dialog = build.create();
			dialog.show();
			throw new IllegalStateException("cursor == null; mandant_uid for mandant_id=" + mandant_id + " not found");
		}
		if (! cursor.moveToFirst()) {
Log.d(TAG, "ERROR: mandant_uid for mandant_id=" + mandant_id + " not found");
			if (! cursor.isClosed()) {
				cursor.close();
			}
			// error mandant_uid for mandant_id not found
			AlertDialog.Builder build = new AlertDialog.Builder(requireContext());
			build.setMessage("2131821329 (E1)")
					.setTitle(R.string.error_title);

			// Icon
			build.setIconAttribute(android.R.attr.alertDialogIcon);

			// Ok button
			build.setPositiveButton(R.string.ok_button_text, null);
			Dialog dialog = build.create();
			dialog.show();
			throw new IllegalStateException("mandant_uid for mandant_id=" + mandant_id + " not found.");
		}
		long mandant_uid = cursor.getLong(cursor.getColumnIndexOrThrow("mandant_uid"));
		if (! cursor.isClosed()) {
			cursor.close();
		}
		return mandant_uid;
	}

	/**
	 * Registers for messages 21, 22 and 11 before sending 20 with lock_to_init, so replies that
	 * arrive quickly are not missed. On success it resets init_device_ok and shows a progress
	 * dialog with this fragment as its listener.
	 */
	private void init_device() {
		// send message to service to init device
		// set Message Handler
		ArrayList<Integer> handle_msgs = new ArrayList<>();
		handle_msgs.add(21);
		handle_msgs.add(22);
		handle_msgs.add(11);
		ServiceConnector.add_or_modify_message_handler(this, handle_msgs);

		// send message
		int res = ServiceConnector.send_message(20, lock_to_init);
		// 1: messenger is null, 2: remote exception, service is crashed
		if (res == ServiceConnector.MESSENGER_IS_NULL || res == ServiceConnector.REMOTE_EXCEPTION) {
			ServiceConnector.remove_handler(this);
			AlertDialog.Builder build = new AlertDialog.Builder(requireContext());
			build.setMessage(R.string.repeat_after_restart_bt_communicator_text)
					.setTitle(R.string.error_title);

			build.setIconAttribute(android.R.attr.alertDialogIcon);
			build.setPositiveButton(R.string.ok_button_text, null);

			Dialog dialog = build.create();
			dialog.show();
			return;
		}
		// Reset so a disconnect before message 21 is not taken as success.
		init_device_ok = false;
		// show dialog
		init_lock_dialog = ProgressDialog.newInstance(getString(R.string.init_title),
				String.format(getString(R.string.init_lock_dialog_text), lock_to_init.get_name()), this);
		init_lock_dialog.show(getParentFragmentManager(), INIT_LOCK_DIALOG);
	}

	/**
	 * Stores the lock, then starts, binds or uses the service exactly as onDialogInitDevice does;
	 * once bound, service_state_changed calls request_logs().
	 */
	private void request_logs(I_DeviceInfo _lock_to_get_logs) {
		lock_to_request_logs = _lock_to_get_logs;
		service_already_runs = ServiceConnector.isServiceRunning(requireContext(), SLService.class);
		if (! service_already_runs) {
			// Service is not running, it must be started first
			wait_on_service_connection = true;
			// add service state listener
			ServiceConnector.add_service_state_listener(this);
			// start service
			((AbstractMainActivity) requireActivity()).start_service(false);
			return; // now it must be waited for the service connection.
		}
		else {
			// check if service is bound
			if (ServiceConnector.isBound() && ServiceConnector.isConnected()) {
				// Service is started, bound and connected to Messenger
				request_logs();
			}
			else {
				// wire service state listener
				wait_on_service_connection = true;
				ServiceConnector.add_service_state_listener(this);
				// bind to service
				ServiceConnector.doBindService(requireContext());
			}
		}
	}

	/**
	 * Same pattern as init_device: handlers for 41, 42 and 11 are registered before request 40 is
	 * sent with lock_to_request_logs, and a failed send removes the handler and shows the restart
	 * hint.
	 */
	private void request_logs() {
		// send message to service to request logs
		// set Message Handler
		ArrayList<Integer> handle_msgs = new ArrayList<>();
		handle_msgs.add(41);
		handle_msgs.add(42);
		handle_msgs.add(11);
		ServiceConnector.add_or_modify_message_handler(this, handle_msgs);

		// send message
		int res = ServiceConnector.send_message(40, lock_to_request_logs);
		// 1: messenger is null, 2: remote exception, service is crashed
		if (res == ServiceConnector.MESSENGER_IS_NULL || res == ServiceConnector.REMOTE_EXCEPTION) {
			ServiceConnector.remove_handler(this);
			AlertDialog.Builder build = new AlertDialog.Builder(requireContext());
			build.setMessage(R.string.repeat_after_restart_bt_communicator_text)
					.setTitle(R.string.error_title);

			build.setIconAttribute(android.R.attr.alertDialogIcon);
			build.setPositiveButton(R.string.ok_button_text, null);

			Dialog dialog = build.create();
			dialog.show();
			return;
		}
		request_logs_ok = false;
		// show dialog
		request_logs_dialog = ProgressDialog.newInstance(getString(R.string.request_logs_title),
				String.format(getString(R.string.request_logs_dialog_text), lock_to_request_logs.get_name()), this);
		request_logs_dialog.show(getParentFragmentManager(), "request_logs_dialog");
	}

	@Override
	public void onDialogResetDevice(I_DeviceInfo lock_to_reset) {
Log.d(TAG, "onDialogResetDevice() lock_to_reset=" + lock_to_reset);
		throw new UnsupportedOperationException("Not jet implemented.");
	}

	/////////// local service methodes
	/**
	 *  deletes all selected items
	 */
	private void delete_selected_locks() {
		// Each checked lock is deleted through its own row URI; the count per call is only logged.
		long[] ids = listView.getCheckedItemIds();
		int deleted_items;
		for (long id : ids) {
			deleted_items = requireContext().getContentResolver().delete(UriCon.getLocksUri(mandant_id, id), null, null);
Log.d(TAG, "deleted items=" + deleted_items);
		}
	}

	/**
	 * Checks if name exists and makes the error popup.
	 * @param lock_id
	 * @param old_lock_name
	 * @param new_name
	 * @param old_open_time
	 * @param open_time
	 * @param is_initialised
	 * @return
	 */
	private boolean name_ok(long lock_id, String old_lock_name, String new_name, int old_open_time, int open_time, boolean is_initialised) {

		// Checks run in order (empty, longer than 60 characters, contains the export separator,
		// name already used in this mandant), and the first failure shows onWrongInput and returns
		// false. A null query cursor lets the name pass.
		if (new_name.isEmpty()) {
			onWrongInput(getString(R.string.name_is_empty_message), lock_id, old_lock_name, new_name, old_open_time, open_time, is_initialised);
			return false;
		}
		// A 61-character name fails and the message is formatted with the limit of 60.
		if (new_name.length() > 60) {
			final String name_is_to_long_message = getText(R.string.name_is_to_long_message).toString();
			onWrongInput(String.format(name_is_to_long_message, 60), lock_id, old_lock_name, new_name, old_open_time, open_time, is_initialised);
			return false;
		}
		// The separator text from resources may not appear anywhere in a name.
		if (new_name.contains(getString(R.string.export_separator))) {
			String name_contains_vorbidden_sign_message = getString(R.string.name_contains_vorbidden_sign);
			String msg = String.format(name_contains_vorbidden_sign_message, getString(R.string.export_separator));
			onWrongInput(msg, lock_id, old_lock_name, new_name, old_open_time, open_time, is_initialised);
			return false;
		}

		String[] projection = { "_id" };
		Uri uri = UriCon.getLocksUri(mandant_id, 0L);
		String selection = "name=?";
		String  [] selectionArgs = new String[1];
		selectionArgs[0] = new_name;
		Cursor cursor = requireContext().getContentResolver().query(uri, projection, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				onWrongInput(getString(R.string.name_already_exists_message), lock_id, old_lock_name, new_name, old_open_time, open_time, is_initialised);
				cursor.close();
				return false;
			}
			else {
				if (! cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return true;
	}

	/**
	 * Checks if the user defined open time is validate and makes the error popup.
	 * @param lock_id
	 * @param old_lock_name
	 * @param new_name
	 * @param old_open_time
	 * @param open_time
	 * @param is_initialised
	 * @return
	 */
	private boolean open_time_ok(long lock_id, String old_lock_name, String new_name, int old_open_time, int open_time, boolean is_initialised) {
		// Accepts 4 to 60 inclusive; 3 or 61 are rejected, while the default of 6 passes.
		if (open_time < 4 || open_time > 60) {
			onWrongInput(getString(R.string.value_out_of_range_message), lock_id, old_lock_name, new_name, old_open_time, open_time, is_initialised);
			return false;
		}
		return true;
	}

	/**
	 * Makes Dialog which calls the EditLockDialog again with the user input.
	 * @param text  The text which should be displayed in the message box.
	 * @param lock_id
	 * @param old_lock_name
	 * @param lock_name
	 * @param old_open_time
	 * @param open_time
	 * @param is_initialised
	 */
	private void onWrongInput(String text, long lock_id,
							  final String old_lock_name, final String lock_name,
							  final int old_open_time, final int open_time,
							  final boolean is_initialised) {
		// Pressing OK reopens EditLockDialog filled with what the user typed, so the input can be
		// corrected instead of retyped; the old values still travel along so the edit path can
		// detect changes again.
		AlertDialog.Builder build = new AlertDialog.Builder(requireContext());
		build.setMessage(text)
				.setTitle(R.string.wrong_input_title);

		// Icon
		build.setIconAttribute(android.R.attr.alertDialogIcon);

		// Ok button
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditLockDialog edit_dialog = EditLockDialog.newInstance(lock_id,
						lock_name, old_lock_name, open_time, old_open_time, is_initialised, LocksFragment.this);
				// A positive id reopens the edit dialog; 0 reopens it as a new lock, matching the
				// tags used elsewhere.
				if (lock_id > 0) {
					edit_dialog.show(getParentFragmentManager(), "edit_lock");
				}
				else {
					edit_dialog.show(getParentFragmentManager(), "new_lock");
				}
			}
		};
		build.setPositiveButton(R.string.ok_button_text, onClickListener);
		Dialog dialog = build.create();
		dialog.show();
	}

	@Override
	public void service_state_changed(int _new_state) {
Log.d(TAG, "service_state_changed() state = " + _new_state);
		// State changes are acted on only while an operation waits for the service, and only
		// STATE_BOUND triggers the send.
		if (! wait_on_service_connection) {
			return;
		}
		// 2: service is bound
		if (_new_state == ServiceConnector.STATE_BOUND) {
			// Listener and flag are cleared before sending, so a repeated STATE_BOUND does not
			// send twice. Init wins over a log request if both are set.
			ServiceConnector.remove_service_state_listener(this);
			wait_on_service_connection = false;
			if (lock_to_init != null) {
				init_device();
			}
			else if (lock_to_request_logs != null) {
				request_logs();
			}
			else {
Log.w(TAG, "service_state_changed() called without lock_to_init and without lock_to_get_logs setted.");
			}
		}
	}

	@Override
	public void handle_message(Message msg) {
Log.d(TAG, "Message: what = " + msg.what + " arg1 =" + msg.arg1 + " arg2 = " + msg.arg2 + " obj = " + msg.obj);

		// Message 22 ends an initialisation with an error: arg1 picks the reason, and for 10 arg2
		// carries a status code. Codes -8233, -8292, -8262, -8242, -1 and -8232 get their own
		// texts, and any other code is shown as its number.
		if (msg.what == 22) { // init device failed
			ServiceConnector.remove_handler(this);

			// The progress dialog is closed before the error dialog is shown.
			init_lock_dialog.dismiss();
			init_lock_dialog = null;
			String error_msg;
			if (msg.arg1 == 2) {
				error_msg = getString(R.string.init_device_fail_cause_already_initialised_message);
Log.d(TAG, "device init fail: device is already initialized.");
			}
			else if (msg.arg1 == 3) {
				error_msg = getString(R.string.init_device_fail_cause_initialised_with_foreign_mandant);
Log.d(TAG, "device init fail: device is already initialized with foreign mandant.");
			}
			else if (msg.arg1 == 6) {
				error_msg = getString(R.string.lock_init_data_format_error_by_deserialize_job_response);
				if (msg.obj == null) {
					// For reason 6 the text depends on msg.obj: null shows arg2, an Exception is
					// put into the text, and any other object keeps the generic format message.
					error_msg = String.format(Locale.getDefault(), getString(R.string.lock_init_error_by_deserialize_job_response), msg.arg2);
				}
				else if (msg.obj instanceof Exception) {
					error_msg = String.format(Locale.getDefault(), getString(R.string.lock_init_exception_by_deserialize_job_response), msg.obj);
				}
Log.d(TAG, error_msg);
			}
			else if (msg.arg1 == 7) {
				error_msg = getString(R.string.lock_init_data_empty_error);
Log.d(TAG, error_msg);
			}
			else if (msg.arg1 == 9) {
				// msg.obj represents the other device with the same uid
				error_msg = String.format(Locale.getDefault(), getString(R.string.lock_init_error_same_uid_already_exists), ((I_DeviceInfo)msg.obj).get_name());
Log.d(TAG, error_msg);
			}
			else if (msg.arg1 == 1) {
				error_msg = getString(R.string.lock_init_internal_error);
Log.d(TAG, error_msg);
			}
			else if (msg.arg1 == 10) {
				if (msg.arg2 == -8233) {
					error_msg = getString(R.string.device_init_or_reset_error_no_connection);
				}
				else {
					String sap_sts_msg;
					if (msg.arg2 == -8292) {
						sap_sts_msg = String.format(getString(R.string.you_are_not_admin_text), msg.arg2);
					}
					else if (msg.arg2 == -8262) {
						sap_sts_msg = SapStcResponseBody.toLocalisedString(msg.arg2, requireContext());
					}
					else if (msg.arg2 == -8242) {
						sap_sts_msg = SapStcResponseBody.toLocalisedString(msg.arg2, requireContext());
					}
					else if (msg.arg2 == -1) {
						sap_sts_msg = String.format(getString(R.string.device_is_already_initialised_text), msg.arg2);
					}
					else if (msg.arg2 == -8232) {
						sap_sts_msg = "STATUS_EEXT_DEVICE";
						// For -8232 a summary is built from the extended device info, for example
						// "STATUS_EEXT_DEVICE; status = ...; device type = ..."; each part is
						// appended only when the config marks it as available, and unknown type or
						// usage values are shown as numbers.
						if (msg.obj instanceof I_SapResponseExtDeviceInfo) {
							I_SapResponseExtDeviceInfo device_info = (I_SapResponseExtDeviceInfo)msg.obj;
							sap_sts_msg += "; status = "
									+ SapStcResponseBody.toLocalisedString(device_info.get_statuscode(), requireContext());
							if (device_info.get_config() != null) {
								if (device_info.get_config().get_dev_type_available() == StcExtDeviceConfig.DEVICE_TYPE_AVAILABLE) {
									sap_sts_msg += "; device type = ";
									if (SapDeviceType.is_valid_type(device_info.get_dev_type())) {
										sap_sts_msg += SapDeviceType.to_type(device_info.get_dev_type())
												.toString();
									}
									else {
										sap_sts_msg += "Unknown device type(" + device_info.get_dev_type() + ")";
									}
								}
								if (device_info.get_config().get_dev_usage_available() == StcExtDeviceConfig.DEVICE_USAGE_AVAILABLE) {
									sap_sts_msg += "; device usage = ";
									if (SapDeviceUsage.is_valid_usage(device_info.get_dev_usage())) {
										sap_sts_msg += SapDeviceUsage.to_usage(device_info.get_dev_usage())
												.toString();
									}
									else {
										sap_sts_msg += "Unknown device usage(" + device_info.get_dev_usage() + ")";
									}
								}
								if (device_info.get_config().get_api_version_available() == StcExtDeviceConfig.API_VERSION_AVAILABLE) {
									sap_sts_msg += "; api version = " + device_info.get_api_version();
								}
								if (device_info.get_config().get_dev_id_available() == StcExtDeviceConfig.DEV_ID_SIZE_AVAILABLE) {
									sap_sts_msg += "; device id = " + device_info.get_dev_id();
								}
								if (device_info.get_config().get_device_uid_size() == StcExtDeviceConfig.DEV_UID_SIZE_24) {
									sap_sts_msg += "; device_uid = " + device_info.get_dev_uid();
								}
							}
						}
					}
					else {
						sap_sts_msg = String.valueOf(msg.arg2);
					}
					error_msg = String.format(Locale.getDefault(), getString(R.string.lock_init_sap_error), sap_sts_msg);
				}
Log.d(TAG, error_msg);
			}
			else {
				error_msg = getString(R.string.repeat_after_error_text) + " (E5)";
Log.d(TAG, "device init fail: cause = " + msg.arg1 + ", " + msg.arg2);
			}
			// Clearing the init state keeps a later disconnect message from reporting success.
			init_device_ok = false;
			lock_to_init = null;
			AlertDialog.Builder build = new AlertDialog.Builder(requireContext());
			build.setMessage(error_msg)
					.setTitle(R.string.error_title);

			// Icon
			build.setIconAttribute(android.R.attr.alertDialogIcon);

			// OkButton
			build.setPositiveButton(R.string.ok_button_text, null);
			Dialog dialog = build.create();
			dialog.show();

		}
		else if (msg.what == 21) { // init device connected
			// The connection report only sets a flag; success is shown when the disconnect message
			// 11 arrives.
			init_device_ok = true;
		}
		else if (msg.what == 42) { // request logs failed
			// Any log request failure shows the same generic text; arg1 and arg2 are only logged.
			ServiceConnector.remove_handler(this);

			request_logs_dialog.dismiss();
			request_logs_dialog = null;
			request_logs_ok = false;
			lock_to_request_logs = null;
			String error_msg = getString(R.string.repeat_after_error_text) + " (E5)";
Log.d(TAG, "request logs fail: cause = " + msg.arg1 + ", " + msg.arg2);

			AlertDialog.Builder build = new AlertDialog.Builder(requireContext());

			build.setMessage(error_msg)
					.setTitle(R.string.error_title);

			// Icon
			build.setIconAttribute(android.R.attr.alertDialogIcon);

			// OkButton
			build.setPositiveButton(R.string.ok_button_text, null);
			Dialog dialog = build.create();
			dialog.show();
		}
		else if (msg.what == 41) { // request logs connected
			request_logs_ok = true;
		}
		else if (msg.what == 11) { // disconnect
			// On disconnect the handler is removed and success is reported for init first, then
			// for logs, but only if the matching connection flag was set; otherwise nothing is
			// shown and the pending lock stays set.
			ServiceConnector.remove_handler(this);

			if (lock_to_init != null && init_device_ok) {
				init_device_ok = false;
				if (init_lock_dialog != null) {
					init_lock_dialog.dismiss();
					init_lock_dialog = null;
				}
Log.d(TAG, "device init successful.");

				AlertDialog.Builder build = new AlertDialog.Builder(requireContext());

				String successful_message = getString(R.string.init_lock_successful);
				String msg2 = String.format(successful_message, lock_to_init.get_name());

				build.setMessage(msg2)
						.setTitle(R.string.init_title);

				// OkButton
				build.setPositiveButton(R.string.ok_button_text, null);
				Dialog dialog = build.create();
				dialog.show();
				lock_to_init = null;
			}
			else if (lock_to_request_logs != null && request_logs_ok) {
				request_logs_ok = false;
				if (request_logs_dialog != null) {
					request_logs_dialog.dismiss();
					request_logs_dialog = null;
				}
Log.d(TAG, "request logs was successful.");

				AlertDialog.Builder build = new AlertDialog.Builder(requireContext());

				String successful_message = getString(R.string.request_logs_successful);
				String msg2 = String.format(successful_message, lock_to_request_logs.get_name());

				build.setMessage(msg2)
						.setTitle(R.string.request_logs_title);

				// OkButton
				build.setPositiveButton(R.string.ok_button_text, null);
				Dialog dialog = build.create();
				dialog.show();
				lock_to_request_logs = null;
			}
		}
		else { // unknown messages
			// An unexpected message removes the handler, so later replies for the current
			// operation are no longer handled here.
			ServiceConnector.remove_handler(this);
Log.d(TAG, "WARNUNG: unknown MSG: " + msg.what);
		}
	}

	@Override
	public void onDialogDismiss() {
Log.d(TAG, "onDialogDismiss()");
		// Sends 60 to the service when the progress dialog goes away; send failures are only
		// logged, since the handler and dialog references are cleared either way.
		int result = ServiceConnector.send_message(60);
		if (result == ServiceConnector.MESSENGER_IS_NULL) {
Log.d(TAG, "Warning: MESSANGER_IS_NULL");
		}
		else if (result == ServiceConnector.REMOTE_EXCEPTION) {
Log.d(TAG, "Warning: REMOTE_EXCEPTION_SERVICE_IS_CRASHED");
		}

		// Both dialog references are cleared, whichever operation was running.
		ServiceConnector.remove_handler(this);
		init_lock_dialog = null;
		request_logs_dialog = null;
		// stop the service if it was started here
		if (! service_already_runs) {
			((AbstractMainActivity) requireActivity()).stop_service(false);
		}
	}

	@Override
	public void start_service_canceled() {
		// Clears the pending operation so onResume and service_state_changed do not try to
		// continue it after the user canceled the service start.
		wait_on_service_connection = false;
		lock_to_init = null;
		lock_to_request_logs = null;
	}

}
