/*
 * Feeds a RecyclerView with rows read from a Cursor of mandants. Each row becomes a MandantItem,
 * which is handed to a MandantViewHolder along with the view/select mode, the row's selection flag
 * and the click listener. Callers swap data with setData and change the current mandant id or the
 * mode through setters. Each of those calls notifyDataSetChanged, so every visible row is rebound.
 * The cursor's position is shared by all methods, and each method that reads a row first moves the
 * cursor itself, so none relies on where another left it.
 */
package com.zenlelio.app.a1.overview;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.utils.Log;

import java.util.ArrayList;

public class MandantsRecyclerViewAdapter extends RecyclerView.Adapter<MandantViewHolder>
{
    /**
     * getItemViewType returns one of these two for the whole list: EMPTY when there is no cursor
     * or it has zero rows, DATA otherwise.
     */
    static final int ITEM_VIEW_TYPE_EMPTY = 1;
    static final int ITEM_VIEW_TYPE_DATA = 2;
    private static final String TAG = MandantsRecyclerViewAdapter.class.getSimpleName();

    private Cursor mCursor;
    private final MandantViewHolder.OnRowClickedListener row_clicked_listener;
    private boolean current_mode;  // true => View Mode, false => Select Mode

    /**
     * Ids of the rows picked in select mode; onBindViewHolder marks a row selected when its _id is
     * in this list. The list is emptied whenever the mode is set back to VIEW_MODE.
     */
    private final ArrayList<Long> selected_mandants = new ArrayList<>();
    /**
     * _id of the mandant shown as current; it stays 0 until set_current_mandant_id is called, and
     * every bound row compares its _id against it.
     */
    private long current_mandant_id = 0;

    /**
     * The modes are plain booleans so they can be stored directly in current_mode; VIEW_MODE is
     * true and SELECT_MODE is false.
     */
    public static final boolean SELECT_MODE = false;
    public static final boolean VIEW_MODE = true;

    /**
     * Starts with no cursor, so getItemCount is 0, in VIEW_MODE with an empty selection.
     */
    MandantsRecyclerViewAdapter(MandantViewHolder.OnRowClickedListener listener)
    {
        Log.d(TAG, "constructor MandantsRecyclerViewAdapter(OnListFragmentInteractionListener listener)");
        mCursor = null;
        row_clicked_listener = listener;
        current_mode = VIEW_MODE;
        setHasStableIds(true);  // provide a stable id when item IDs are requested through getItemId()
    }

    /**
     * Replaces the cursor (null gives zero rows) and rebinds every row against it.
     */
    public void setData(Cursor cursor)
    {
        Log.d(TAG, "setData()");
        mCursor = cursor;
        notifyDataSetChanged();
    }

    public long get_current_mandant_id() {
        return current_mandant_id;
    }

    /**
     * Rebinding all rows lets the previously current row and the newly current row both update
     * their current flag.
     */
    public void set_current_mandant_id(long current_mandant_id) {
        this.current_mandant_id = current_mandant_id;
        notifyDataSetChanged();
    }

    public boolean get_current_mode() { return current_mode; }

    /**
     * Switching to VIEW_MODE drops the selection; switching to SELECT_MODE keeps whatever ids are
     * already in the list.
     */
    public void set_current_mode(boolean new_mode) {
        current_mode = new_mode;
        if (current_mode == VIEW_MODE){
            selected_mandants.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself rather than a copy, so ids a caller adds or removes are
     * used by the next bind.
     */
    public ArrayList<Long> get_selected_mandants() {
        return selected_mandants;
    }

    /**
     * Scans the rows linearly from the first and returns the first whose _id equals id, flagged as
     * current if it matches current_mandant_id. Returns null when there is no cursor, the cursor
     * is empty, or no row matches. The cursor is left on the matching or last row.
     */
    public MandantItem get_mandant_bei_id(long id) {
        MandantItem adapted_mandant = null;
        if ((mCursor != null) && (mCursor.getCount() > 0))
        {
            mCursor.moveToFirst();
            do
            {
                final long mandant_id = mCursor.getLong(mCursor.getColumnIndexOrThrow("_id"));
                if (mandant_id == id) {
                    // Convert the cursor element to a MandantItem.
                    adapted_mandant = new MandantItem(mCursor.getLong(mCursor.getColumnIndexOrThrow("_id")),
                                                      mCursor.getLong(mCursor.getColumnIndexOrThrow("mandant_uid")),
                                                      mCursor.getString(mCursor.getColumnIndexOrThrow("name")));
                    // If it is the same ID as for the current mandant, it is the current one!
                    adapted_mandant.setCurrent_mandant( (adapted_mandant.get_id() == current_mandant_id) );
                    return adapted_mandant;
                }
            } while(mCursor.moveToNext());
        }
        return adapted_mandant;
    }

    @Override
    public long getItemId(int position) {
        // Did we request a position that isn't in the cursor?
        if ((mCursor != null)&&(mCursor.getCount()>0)&&(mCursor.getCount()>position)) {
            mCursor.moveToPosition(position);
            return mCursor.getLong(mCursor.getColumnIndexOrThrow("_id"));
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if ((mCursor == null)||(mCursor.getCount()==0)) {
            return ITEM_VIEW_TYPE_EMPTY;
        } else {
            return ITEM_VIEW_TYPE_DATA;
        }
    }

    /**
     * create a new MandantViewholder and inflates the row layout from xml
     */
    @Override
    public MandantViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Log.d(TAG, "onCreateViewHolder()");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_mandants_item, parent, false);
        // return new ViewHolder for the Item View
        return new MandantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MandantViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder() holder = " + holder);

        if (mCursor != null)
        {
            // moveToPosition returns false when position lies outside the cursor's rows; in that
            // case nothing is bound and the holder keeps its old content.
            if (mCursor.moveToPosition(position))
            {
                // Convert the cursor element to a MandantItem.
                final MandantItem current_item = new MandantItem(mCursor.getLong(mCursor.getColumnIndexOrThrow("_id")),
                                                                 mCursor.getLong(mCursor.getColumnIndexOrThrow("mandant_uid")),
                                                                 mCursor.getString(mCursor.getColumnIndexOrThrow("name")));

                // If it is the same ID as for the current mandant, it is the current one!
                current_item.setCurrent_mandant( (current_item.get_id() == current_mandant_id) );

                // Tell the holder how it should display the item.
                holder.set_mandant_item(current_item);
                holder.set_current_mode(current_mode);
                // The long id is boxed to a Long here, so contains compares by value against the
                // stored ids.
                holder.set_selected(selected_mandants.contains(current_item.get_id()));
                holder.set_on_row_clicked_listener(row_clicked_listener);
            }
            else
            {
                Log.d(TAG, "cursor is empty.");
            }
        }
        else
        {
            Log.e(TAG, "onBindViewHolder: Cursor is null.");
        }
    }

    /**
     * @return the size of this set of data
     */
    @Override
    public int getItemCount() {
        // A null cursor yields 0 items, so a missing or empty cursor shows no rows at all.
        Log.d(TAG, "getItemCount()");
        if ( mCursor != null )
            return mCursor.getCount();
        else
            return 0;
    }
}
