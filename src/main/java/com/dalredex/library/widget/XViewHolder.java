package com.dalredex.library.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.library.inject.XInject;

/**
 * Base holder: binds the subclass's @VBind fields and @XClick methods from itemView, so a holder
 * can use its views right after super(itemView).
 */
public class XViewHolder extends RecyclerView.ViewHolder {

    public XViewHolder(View itemView) {
        super(itemView);
        XInject.getInstance().inject(this, itemView);
    }
}
