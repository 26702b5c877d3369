/*
 * Callback from CommonBaseAdapter with the clicked row's holder, data and current position.
 */
package com.dalredex.library.mcc.adapter.interfaces;

import com.dalredex.library.mcc.adapter.MCCViewHolder;

public interface OnItemClickListener<T> {
    void onItemClick(MCCViewHolder holder, T data, int position);
}
