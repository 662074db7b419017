/*
 * Lists the mandants from the content provider, sorted by name without regard to case, and keeps
 * the activity told which mandant is current. A CursorLoader feeds MandantsRecyclerViewAdapter.
 * The current mandant id lives in the default shared preferences under sp_last_admin_mandant_id
 * and in the adapter, and each change is passed to the activity through MandantChangedListener,
 * with (0, "") meaning none. A tap makes a row current, while a long press opens an action mode in
 * which taps toggle rows in the adapter's selected list for editing or deletion. The adapter is
 * created in onCreateView, and the handlers set up in onViewCreated and the loader callbacks
 * depend on that having run first.
 */
package com.zenlelio.app.a1.overview;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zenlelio.app.a1.EditMandantNameDialog;
import com.zenlelio.app.a1.OnFragmentInteractionListener;
import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.utils.ByteUtils;
import com.zenlelio.app.a1.utils.Log;
import com.zenlelio.slprovider.Contract.UriCon;

import java.util.zip.Adler32;

/**
 * A fragment representing a list of mandants.
 * Activities containing this fragment MUST implement the
 * {@link OnFragmentInteractionListener} interface.
 */
public class MandantsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, MandantViewHolder.OnRowClickedListener, EditMandantNameDialog.MandantNameListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String TAG = "MandantsFragment";
    /**
     * Values of 1 or less give a single-column list; larger values give a grid with that many
     * spans.
     */
    private int mColumnCount = 1;
    private OnFragmentInteractionListener mListener;
    private MandantsRecyclerViewAdapter mAdapter;
    private RecyclerView recyclerView;
    private TextView empty_message;
    /**
     * Non-null while the contextual action bar is shown; it is assigned in onPrepareActionMode and
     * cleared again when the mode is destroyed, after deletion, when the last row is deselected,
     * or on detach.
     */
    private ActionMode action_mode;
    private ActionMode.Callback action_mode_callback;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MandantsFragment() {
    }

    /**
     * The column count travels in the fragment's arguments, which onCreate reads back, so it
     * survives the framework recreating the fragment.
     */
    @SuppressWarnings("unused")
    public static MandantsFragment newInstance(int columnCount) {
        MandantsFragment fragment = new MandantsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mandants_list, container, false);

        // onLoadFinished uses both views later to switch between the list and the empty message.
        recyclerView = view.findViewById(R.id.mandants_list);
        empty_message = view.findViewById(R.id.empty);

        // Set the adapter
        if( recyclerView != null) {
            DividerItemDecoration itemDecor = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(itemDecor);

            Context context = view.getContext();
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            mAdapter = new MandantsRecyclerViewAdapter(this);
            recyclerView.setAdapter(mAdapter);

            //Load data
            Loader<Cursor> loader = LoaderManager.getInstance(this).getLoader(0);
            if( loader == null ) {
                LoaderManager.getInstance(this).initLoader(0, null, this);
            }
            else {
                LoaderManager.getInstance(this).restartLoader(0, null, this);
            }
        }

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach(Context context)");
        try {
            // The host activity receives the title string resource; a host that does not implement
            // the interface makes attaching fail with a ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) getActivity();
            if( mListener != null)
                mListener.onFragmentInteraction(R.string.nav_mandants_title);
        } catch (ClassCastException e) {
            throw new ClassCastException(requireActivity() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Ending the action mode here keeps the contextual bar from outliving the fragment.
        if(action_mode != null) {
            action_mode.finish();
            action_mode = null;
        }
        Log.d(TAG, "onDetach()");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated()");
        // The button belongs to the activity's layout, not to this fragment's view, so it is
        // looked up through the activity.
        FloatingActionButton fab = requireActivity().findViewById(R.id.fab_mandants);
        fab.setOnClickListener(button -> {
            // With 100 rows in the adapter, a snackbar shows the limit formatted into the message
            // string, and no dialog opens.
            if( mAdapter.getItemCount() >= 100) { // Max mandants erreicht?
                Snackbar.make(button, String.format(getText(R.string.max_amount_of_mandants_reached_message).toString(), 100), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return;
            }
            // Mandant id 0 and no names open the dialog for a new mandant, and this fragment is
            // passed to it as its MandantNameListener.
            EditMandantNameDialog.newInstance(0L, null, null, null, null, null, true, true, MandantsFragment.this).show(getParentFragmentManager(), "new_mandant");
        });
        // The callback captures the FAB found above, hiding it while the action mode is shown and
        // showing it again when the mode is destroyed.
        action_mode_callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                Log.d(TAG, "ActionMode.Callback.onCreateActionMode()");
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.mandants_actions_menu, menu);
                fab.hide();
                return true;
            }
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Log.d(TAG, "ActionMode.Callback.onPrepareActionMode()");
                mAdapter.set_current_mode(MandantsRecyclerViewAdapter.SELECT_MODE);
                // This is the only place action_mode is assigned, and the subtitle updates in the
                // row click handlers need it to be non-null.
                action_mode = mode;
                action_mode.setTitle(R.string.nav_mandants_title);
                return true;
            }
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                Log.d(TAG, "ActionMode.Callback.onActionItemClicked()");
                int id = item.getItemId();
                if(id == R.id.mandants_action_delete) {
                    deleteCheckedItems();
                    return true;
                } else if(id == R.id.mandants_action_edit) {
                    editCheckedItem();
                    return true;
                }
                // Unknown menu items are reported as not handled.
                return false;
            }
            private void editCheckedItem() {
                Log.d(TAG, "ActionMode.onActionItemClicked().edit");
                // Editing needs exactly one selected mandant: none does nothing, and more than one
                // shows a snackbar.
                if(mAdapter.get_selected_mandants().size() == 0 )
                    return;
                if (mAdapter.get_selected_mandants().size() > 1) {
                    Snackbar.make(requireView(), R.string.multiple_items_wrong_for_edit_short_message, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                } else {
                    // When the lookup yields null, no dialog opens.
                    MandantItem mandant_item = mAdapter.get_mandant_bei_id(mAdapter.get_selected_mandants().get(0));
                    if (mandant_item != null) {
                        boolean admin_menu_enabled;
                        String[] projection = {"_value"};
                        // The mandant's auto_factory_reset_key value decides the two boolean flags
                        // passed to the dialog.
                        Uri uri = UriCon.getMandantDataUri(mandant_item.get_id(), "auto_factory_reset_key");
                        Cursor cursor = requireContext().getContentResolver().query(uri, projection, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int cursor_index_value = cursor.getColumnIndexOrThrow("_value");
                                String value = cursor.getString(cursor_index_value);
                                Log.d(TAG, "auto_factory_reset_key: " + value);
                                // Only the exact string "0" gives false; "1", "00" or a null value
                                // give true, as do an empty cursor or a null cursor below.
                                admin_menu_enabled = ! ("0".equals(value));
                                Log.d(TAG, "parsed auto_factory_reset_key: " + admin_menu_enabled);
                            } else {
                                admin_menu_enabled = true;
                            }
                            if( ! cursor.isClosed() )
                                cursor.close();
                        }
                        else {
                            admin_menu_enabled = true;
                        }
                        // The uid is written into an 8-byte buffer, and its Adler-32 checksum is
                        // passed to the dialog as the decimal string of the non-negative checksum
                        // value.
                        Adler32 uid_hash = new Adler32();
                        byte [] uid_buffer = new byte [8];
                        ByteUtils.longToBytes(mandant_item.get_uid(), uid_buffer, 0);
                        uid_hash.update(uid_buffer);
                        String mandant_uid_hash_s = String.valueOf(uid_hash.getValue());
                        // The current name is passed twice, and the dialog tag differs from the
                        // one used for new mandants.
                        EditMandantNameDialog.newInstance(mandant_item.get_id(), mandant_item.get_name(), mandant_item.get_name(), mandant_uid_hash_s, null, null, admin_menu_enabled, admin_menu_enabled, MandantsFragment.this).show(getParentFragmentManager(), "edit_mandant");
                    }
                }
            }
            private void deleteCheckedItems() {
                Log.d(TAG, "ActionMode.onActionItemClicked().delete");
                // Delete the selected mandants
                if( mAdapter.get_selected_mandants().size() > 0) {  // Are there selected mandants?
                    // Nothing is deleted until the user confirms; cancelling leaves the selection
                    // and the action mode as they are.
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setMessage(R.string.delete_items_confirmation_message)
                            .setTitle(R.string.confirmation_title);
                    builder.setIconAttribute(android.R.attr.alertDialogIcon);
                    builder.setPositiveButton(R.string.ok_button_text, (dialog, which) -> delete_selected_mandants());
                    builder.setNegativeButton(R.string.cancel_button_text, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Log.d(TAG, "ActionMode.Callback.onDestroyActionMode()");
                // Returning the adapter to view mode here covers every way the action mode ends.
                mAdapter.set_current_mode(MandantsRecyclerViewAdapter.VIEW_MODE);
                action_mode = null;
                fab.show();
            }
        };
    }

    /**
     * Deletes each selected mandant through the content provider, one id at a time. When a deleted
     * id is the current mandant, the stored preference is removed, the adapter's current id
     * becomes 0 and the activity is told (0, "").
     */
    private void delete_selected_mandants() {
        int number_of_deleted_items;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext());
        for(Long mandant_id: mAdapter.get_selected_mandants()) {
            number_of_deleted_items = requireContext().getContentResolver().delete(UriCon.getMandantsUri(mandant_id), null, null);
            Log.d(TAG, "deleted items=" + number_of_deleted_items);
            if(mAdapter.get_current_mandant_id() == mandant_id.longValue()) {
                sharedPref.edit().remove(getString(R.string.sp_last_admin_mandant_id)).apply();
                mAdapter.set_current_mandant_id(0);
                if ( requireActivity() instanceof MandantChangedListener) {
                    ((MandantChangedListener) requireActivity()).mandant_changed(0, "");
                }
            }
        }
        // The list is cleared only after the loop has finished iterating it.
        mAdapter.get_selected_mandants().clear();
        if( action_mode != null) {
            action_mode.finish();
            action_mode = null;
            // The mode is also reset directly here, not only through onDestroyActionMode.
            mAdapter.set_current_mode(MandantsRecyclerViewAdapter.VIEW_MODE);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        Log.d(TAG, "onCreateLoader()");
        // Rows are sorted by name ignoring case, so "alpha" comes before "Beta".
        String[] projection = { "_id", "mandant_uid", "name" };
        return new CursorLoader(requireContext(), UriCon.getMandantsUri(0), projection, null, null, "name COLLATE NOCASE");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        Log.d(TAG, "onLoadFinished()");
        int cursor_index_name;
        // The new cursor goes to the adapter first, because getItemId and get_mandant_bei_id below
        // read from it.
        mAdapter.setData(data);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // 0 means no current mandant is stored, and it is also the default when the key is
        // missing.
        long current_mandant_id = sharedPreferences.getLong(this.getString(R.string.sp_last_admin_mandant_id), 0);
        if(current_mandant_id > 0)
            mAdapter.set_current_mandant_id(current_mandant_id);
        // An empty result hides the list, shows the empty message and tells the activity that no
        // mandant is current.
        if( data.getCount() == 0 ) {
            recyclerView.setVisibility(View.GONE);
            empty_message.setVisibility(View.VISIBLE);
            if ( requireActivity() instanceof MandantChangedListener) {
                ((MandantChangedListener) requireActivity()).mandant_changed(0, "");
            }
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            empty_message.setVisibility(View.GONE);
            if ( requireActivity() instanceof MandantChangedListener) {
                boolean current_mandant_found = false;
                // A stored id is searched for in the cursor, and moveToFirst succeeds here because
                // the count is above 0. If no row matches, the activity gets (0, "") below.
                if (current_mandant_id > 0) {
                    data.moveToFirst();
                    do {
                        int cursor_index_id = data.getColumnIndexOrThrow("_id");
                        long mandant_id = data.getLong(cursor_index_id);
                        if (mandant_id == current_mandant_id) {
                            cursor_index_name = data.getColumnIndexOrThrow("name");
                            String mandant_name = data.getString(cursor_index_name);
                            current_mandant_found = true;
                            ((MandantChangedListener) requireActivity()).mandant_changed(current_mandant_id, mandant_name);
                            break;
                        }
                    } while (data.moveToNext());
                } else { // Choose first mandant in list
                    // Without a stored id, the adapter's item id at position 0 becomes current and
                    // is saved, so later loads take the stored-id branch.
                    current_mandant_id = mAdapter.getItemId(0);
                    mAdapter.set_current_mandant_id(current_mandant_id);
                    sharedPreferences.edit().putLong(getString(R.string.sp_last_admin_mandant_id), current_mandant_id).apply();
                    MandantItem item = mAdapter.get_mandant_bei_id(current_mandant_id);
                    if (item != null) {
                        ((MandantChangedListener) requireActivity()).mandant_changed(item.get_id(), item.get_name());
                    }
                    // The flag is set even when the lookup found no item, so no (0, "") call
                    // follows in that case.
                    current_mandant_found = true;
                }
                if (!current_mandant_found) {
                    ((MandantChangedListener) requireActivity()).mandant_changed(0, "");
                }
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The adapter drops its cursor, which the loader is about to close.
        mAdapter.setData(null);
    }

    @Override
    public void onRowClicked(MandantViewHolder holder) {
        Log.d(TAG, "onRowClicked() holder = " + holder);
        // The empty view type is checked first, before get_item is used below.
        if( holder.getItemViewType() == MandantsRecyclerViewAdapter.ITEM_VIEW_TYPE_EMPTY) // Empty row
            return;
        // When get_current_mode() is true, a tap makes the row the current mandant; otherwise it
        // toggles the row's selection.
        if( mAdapter.get_current_mode() ) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext());
            long mandant_id = sharedPref.getLong(this.getString(R.string.sp_last_admin_mandant_id), 0);
            // Tapping the row that is already current changes nothing; any other row is saved to
            // preferences, marked in the adapter and reported to the activity.
            if(mandant_id != holder.get_item().get_id()) {
                Log.d(TAG, "onRowClicked() mandant_id=" + mandant_id + " holder.get_item().getId()=" + holder.get_item().get_id());
                mandant_id = holder.get_item().get_id();
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putLong(this.getString(R.string.sp_last_admin_mandant_id), mandant_id);
                editor.apply();
                mAdapter.set_current_mandant_id(mandant_id);
                if( requireActivity() instanceof MandantChangedListener) {
                    ((MandantChangedListener) requireActivity()).mandant_changed(mandant_id, holder.get_item().get_name());
                }
            }
        } else {
            Log.d(TAG, "onLongRowClicked() holder = " + holder);
            if (mAdapter.get_selected_mandants().contains(holder.get_item().get_id()) ) {
                // Long.valueOf makes this remove the matching id value rather than an element at
                // some index.
                mAdapter.get_selected_mandants().remove(Long.valueOf(holder.get_item().get_id()));
                // Deselecting the last row ends the action mode; otherwise the row is redrawn and
                // the subtitle shows the new count, for example "2 " followed by the selected
                // text.
                if( mAdapter.get_selected_mandants().isEmpty()) {
                    if (action_mode != null) {
                        action_mode.finish();
                        action_mode = null;
                        mAdapter.set_current_mode(MandantsRecyclerViewAdapter.VIEW_MODE);
                    }
                } else {
                    mAdapter.notifyItemChanged(holder.getBindingAdapterPosition());
                    action_mode.setSubtitle(mAdapter.get_selected_mandants().size() + " " + getText(R.string.selected));
                }
            } else {
                mAdapter.get_selected_mandants().add(holder.get_item().get_id());
                mAdapter.notifyItemChanged(holder.getBindingAdapterPosition());
                action_mode.setSubtitle(mAdapter.get_selected_mandants().size() + " " + getText(R.string.selected));
            }
        }
    }

    @Override
    public boolean onLongRowClicked(MandantViewHolder holder) {
        Log.d(TAG, "onLongRowClicked() holder = " + holder);
        // A long press while the action mode is active returns false, which leaves the press
        // unconsumed so the row's click handler can treat it as a tap.
        if(action_mode != null) {
            return false;
        }
        ((AppCompatActivity) requireActivity()).startSupportActionMode(action_mode_callback);
        mAdapter.set_current_mode(MandantsRecyclerViewAdapter.SELECT_MODE);
        mAdapter.get_selected_mandants().add(holder.get_item().get_id());
        mAdapter.notifyItemChanged(holder.getBindingAdapterPosition());
        action_mode.setSubtitle(mAdapter.get_selected_mandants().size() + " " + getText(R.string.selected));
        Log.d(TAG, "onLongRowClicked() holder = " + holder);
        return true;
    }

    /**
     * The fragment checks whether the host activity implements this before calling it; the
     * activity learns the current mandant this way, and id 0 with an empty name means none.
     */
    public interface MandantChangedListener {
        void mandant_changed( long mandant_id, String mandant_name);
    }

    /**
     * Both dialog callbacks only pass the id and name on to the activity, and only when it
     * implements MandantChangedListener.
     */
    @Override
    public void onMandantNameChanged(long mandant_id, String mandant_name) {
        if ( requireActivity() instanceof MandantChangedListener) {
            ((MandantChangedListener) requireActivity()).mandant_changed(mandant_id, mandant_name);
        }
    }

    @Override
    public void onNewMandantCreated(long mandant_id, String mandant_name) {
        if ( requireActivity() instanceof MandantChangedListener) {
            ((MandantChangedListener) requireActivity()).mandant_changed(mandant_id, mandant_name);
        }
    }
}
