package com.zenlelio.app.a1.users;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlelio.app.a1.CheckableCursorAdapter;
import com.zenlelio.app.a1.R;

import java.util.ArrayList;

/**
 * Adds an icon in front of each user name, chosen by the row's medium type.
 */
public class UsersCursorAdapter extends CheckableCursorAdapter {

    /**
     *
     * Standard constructor.
     *
     * @param context The context where the ListView associated with this adapter is running
     * @param layout  resource identifier of a layout file that defines the
     *                views for this list item.
     * @param c       The database cursor.
     * @param from    A list of column names representing the data to bind to the UI.
     * @param to      The views that should display column in the "from" parameter.
     * @param flags   Flags used to determine the behavior of the adapter;
     */
    public UsersCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    /**
     * Holds medium ids compared with the medium_id of type-3 users. It must be set before a type-3
     * row is drawn, or contains throws a NullPointerException.
     */
    private ArrayList<Long> phablets;

    public void set_phablets(ArrayList<Long> phablets) {
        this.phablets = phablets;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView user = view.findViewById(R.id.fragment_users_row_user_name);
        if (user != null) {
            Cursor c = getCursor();
            int medium_type = c.getInt(c.getColumnIndexOrThrow("medium_type"));
            // Type 1 always gets the about icon, and medium_id is not read.
            if (medium_type == 1) {
                user.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_action_about, 0, 0, 0);
            }
            else {
                long medium_id = c.getLong(c.getColumnIndexOrThrow("medium_id"));
                boolean found_phablet_to_user_assign = false;
                // Only type 3 is looked up. The long is boxed to Long, so contains compares
                // values, not references.
                if (medium_type == 3)
                    found_phablet_to_user_assign = phablets.contains(medium_id);

                // Type-3 users whose medium_id is in phablets get the update icon. All other users
                // get the plain user icon.
                if (found_phablet_to_user_assign) {
                    user.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.update_48, 0, 0, 0);
                } else {
                    user.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_48, 0, 0, 0);
                }
            }
        }
        return view;
    }


}
