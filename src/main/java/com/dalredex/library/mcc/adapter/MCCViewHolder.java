/*
 * RecyclerView holder that looks each child view up by id once, keeps it in a SparseArray, and
 * offers chained setters for text and images. A view whose id is not in the row is skipped by the
 * setters.
 */
package com.dalredex.library.mcc.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Generic holder that caches the views it looks up by id.
 */
public class MCCViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public MCCViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing view is stored as null, which reads back as absent, so missing ids are
        // searched again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned.
        return (T) view;
    }

    public MCCViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        if (view != null) view.setText(text);
        return this;
    }

    /**
     * A resource id of 0 or less (no flag) clears the image.
     */
    public MCCViewHolder setDrawable(int viewId, int drawableRes) {
        ImageView view = getView(viewId);
        if (view != null) {
            // Resource ids are positive, so 0, the "no flag" value, clears any image left over
            // from a recycled row.
            if (drawableRes > 0) {
                view.setImageResource(drawableRes);
            } else {
                view.setImageDrawable(null);
            }
        }
        return this;
    }
}
