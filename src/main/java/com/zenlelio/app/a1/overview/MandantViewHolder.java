/*
 * Binds one mandant row: it shows the item's name, checks the radio button for the current
 * mandant, and passes taps and long presses on the whole row to a listener together with the
 * holder itself. set_current_mode switches between the radio button and the selection checkbox by
 * opacity, and set_selected marks the row when its root view is checkable.
 */
package com.zenlelio.app.a1.overview;

import android.view.View;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.utils.Log;

public class MandantViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "MandantViewHolder";
    private final View mSelected;
    private final View mView;
    private final TextView mMandantNameView;
    private final RadioButton mCurrentMandant;
    private MandantItem mItem;

    MandantViewHolder(View view) {
        super(view);
        Log.d(TAG, "constructor MandantViewHolder()");
        mView = view;
        mMandantNameView = view.findViewById(R.id.frgmnt_mandants_item_mandant_name);
        mCurrentMandant = view.findViewById(R.id.radio_button);
        mSelected = view.findViewById(R.id.row_checkbox);
    }

    MandantItem get_item() {
        return mItem;
    }

    /**
     * The item must not be null, since its name and current flag are read at once; the holder
     * keeps it so click handlers can reach it through get_item.
     */
    void set_mandant_item(MandantItem mandant_item) {
        Log.d(TAG, "set_mandant_item() mandant_item = " + mandant_item);
        mItem = mandant_item;
        mMandantNameView.setText(mItem.get_name());
        mCurrentMandant.setChecked(mItem.isCurrent_mandant());
    }

    void set_on_row_clicked_listener( final OnRowClickedListener listener) {
        mView.setOnClickListener(view -> {
            Log.d(TAG, "onClick() view = " + view + " is selected = " + view.isSelected());
            listener.onRowClicked(MandantViewHolder.this);
        });
        // The listener's return value decides whether the long press is consumed.
        mView.setOnLongClickListener(view -> {
            Log.d(TAG, "onLongClick() view = " + view + " is selected = " + view.isSelected());
            return listener.onLongRowClicked(MandantViewHolder.this);
        });
    }

    /**
     * Both views stay in the layout and only their alpha changes, so true shows the radio button
     * and hides the checkbox, and false does the reverse.
     */
    public void set_current_mode(boolean current_mode) {
        if( current_mode ) {
            mSelected.setAlpha(0.f); // Invisible
            mCurrentMandant.setAlpha(1.f); // Visible
        } else {
            mSelected.setAlpha(1.f);
            mCurrentMandant.setAlpha(0.f);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "MandantViewHolder{" +
                "mView=" + mView +
                ", mMandantNameView=" + mMandantNameView +
                ", mCurrentMandant=" + mCurrentMandant +
                ", mSelected=" + mSelected +
                ", mItem=" + mItem +
                '}';
    }

    public interface OnRowClickedListener {
        void onRowClicked(MandantViewHolder mandantViewHolder);
        boolean onLongRowClicked(MandantViewHolder holder);
    }

    /**
     * Nothing happens when the root view does not implement Checkable.
     */
    public void set_selected(boolean selected) {
        if( mView instanceof Checkable) {
            ((Checkable) mView).setChecked(selected);
        }
    }
}
