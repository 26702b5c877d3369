/*
 * Draws a fixed row of STAR_NUM (5) stars, where the first lightNum stars use the active icon and
 * the rest use the normal one. Tapping a star sets lightNum to that star's index plus one, redraws
 * and reports the new count to the listener. setCanClick(false) makes taps ignored, while
 * setLightNum still works from code.
 */
package com.dalredex.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.widget.XViewHolder;

public class RateUsStarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any value of 5 or more lights every star. Zero or less lights none.
     */
    private int lightNum = 0;
    private static final int STAR_NUM = 5;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;
    @RBind
    private int itemRateUsStar;
    @RBind(type = "drawable")
    private int icStarNormal;

    @RBind(type = "drawable")
    private int icStarActivity;

    private boolean canClick = true; // 是否支持点击

    public RateUsStarAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        RInject.getInstance().inject(this);
    }

    /**
     * Redraws all stars at once, since any number of them can change.
     */
    public void setLightNum(int lightNum) {
        this.lightNum = lightNum;
        notifyDataSetChanged();
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(itemRateUsStar, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.position = position;
        // Example: with lightNum 3, positions 0, 1 and 2 are active and positions 3 and 4 are
        // normal.
        if (position < lightNum) {
            viewHolder.ivStar.setImageResource(icStarActivity);
        } else {
            viewHolder.ivStar.setImageResource(icStarNormal);
        }
    }

    @Override
    public int getItemCount() {
        return STAR_NUM;
    }

    public class ItemViewHolder extends XViewHolder {

        public int position;
        @VBind
        private ImageView ivStar;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @XClick(ids = "ivStar")
        public void onClick(View view) {

            // When clicks are disabled, the count stays the same and no callback fires.
            if (!canClick) {
                return;
            }

            // Tapping the third star (position 2) gives lightNum 3. The listener runs after the
            // redraw and gets that value.
            setLightNum(position + 1);
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(lightNum);
        }


    }


    public interface OnItemClickListener {
        void onItemClick(int lightNum);
    }
}
