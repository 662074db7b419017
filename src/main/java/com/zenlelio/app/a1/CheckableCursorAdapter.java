package com.zenlelio.app.a1;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Cursor adapter for lists with a selection (action) mode: while checkable, a row shows its check
 * state from the ListView as the activated state (the row background marks it).
 */
public class CheckableCursorAdapter extends SimpleCursorAdapter {

    private boolean checkable = false;

    public CheckableCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setActivated(checkable && parent instanceof ListView && ((ListView) parent).isItemChecked(position));
        return view;
    }
}
