/*
 * Shows a status icon at the start of each lock row's name text, chosen from the is_initialized
 * and need_update columns of the cursor's current row after the superclass has built the row view.
 * Rows whose layout has no name view come back unchanged.
 */
package com.zenlelio.app.a1.locks;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlelio.app.a1.CheckableCursorAdapter;
import com.zenlelio.app.a1.R;

public class LocksCursorAdapter extends CheckableCursorAdapter {

    public LocksCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView row_lock_name = view.findViewById(R.id.locks_row_lock_name);
        if( row_lock_name != null ) {
            Cursor cursor = getCursor();
            // Only the value 1 counts as true, so 0, 2 or any other number gives false; a missing
            // column throws IllegalArgumentException.
            int lock_setup_table_index_is_initialized = cursor.getColumnIndexOrThrow("is_initialized");
            boolean is_initialized = cursor.getInt(lock_setup_table_index_is_initialized) == 1;
            if( is_initialized ) {
                // need_update is read only for initialized rows; is_initialized=1 with
                // need_update=1 gives the update icon, and need_update=0 gives the door icon.
                int lock_setup_table_index_need_update = cursor.getColumnIndexOrThrow("need_update");
                boolean need_update = cursor.getInt(lock_setup_table_index_need_update) == 1;
                if (need_update) {
                    row_lock_name.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.update_48, 0, 0, 0);
                } else {
                    row_lock_name.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.door_48, 0, 0, 0);
                }
            }
            else {
                row_lock_name.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_action_about, 0, 0, 0);
            }
        }
        return view;
    }

}
