/*
 * Single-layout RecyclerView adapter. Subclasses supply the row layout id and fill rows in
 * convert. Each bound row gets a click listener that reports the row's current position and data
 * to the listener set with setOnItemClickListener.
 */
package com.dalredex.library.mcc.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.library.mcc.adapter.MCCViewHolder;
import com.dalredex.library.mcc.adapter.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-layout adapter: subclasses give the row layout and fill each row in convert().
 */
public abstract class CommonBaseAdapter<T> extends RecyclerView.Adapter<MCCViewHolder> {

    protected final Context mContext;
    protected final List<T> mData;
    private OnItemClickListener<T> mItemClickListener;

    /**
     * @param delay kept for the caller's signature; rows are always bound right away
     */
    public CommonBaseAdapter(Context context, List<T> data, boolean delay) {
        mContext = context;
        // The caller's list is kept by reference, so later changes to it show up after a notify
        // call; null becomes an empty list.
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract int getItemLayoutId();

    protected abstract void convert(MCCViewHolder holder, T data, int position);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mItemClickListener = listener;
    }

    @NonNull
    @Override
    public MCCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, which RecyclerView
        // requires.
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutId(), parent, false);
        return new MCCViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MCCViewHolder holder, int position) {
        final T data = mData.get(position);
        convert(holder, data, position);
        // A fresh click listener is set on each bind; it reads the listener field when clicked, so
        // a listener set later still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because items may have moved since binding;
                // NO_POSITION while updates are pending is ignored.
                int pos = holder.getAdapterPosition();
                if (mItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(holder, mData.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
