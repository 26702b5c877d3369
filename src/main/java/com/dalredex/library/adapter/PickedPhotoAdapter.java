/*
 * Shows the photos picked so far plus a trailing "add" cell while there are fewer than PHOTO_LIMIT
 * photos. getItemCount and getItemViewType apply the same size rule, so the add cell is always the
 * last position. Normal rows load their photo into a SimpleDraweeView through PhotoLoaderUtils.
 * Tapping a row's edit icon removes that photo from the caller's own list and redraws. Tapping the
 * add cell forwards the click to OnAddClickListener.
 */
package com.dalredex.library.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;

import java.util.List;

/**
 * 说明:已选择的照片
 */
public class PickedPhotoAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<PhotoBean> photoList;
    private LayoutInflater mLayoutInflater;
    private OnAddClickListener mListener;
    private static final int PHOTO_LIMIT = 3;
    private static final int ITEM_TYPE_ADD = 2; // 添加按钮
    private static final int ITEM_TYPE_NORMAL = 1; // 正常条目

    @RBind
    private int itemPickedPhoto;
    @RBind
    private int includePhotoHolder;

    public void setListener(OnAddClickListener mListener) {
        this.mListener = mListener;
    }

    public PickedPhotoAdapter(Context mContext, List<PhotoBean> photoList) {
        this.mContext = mContext;
        this.photoList = photoList;
        mLayoutInflater = LayoutInflater.from(mContext);
        RInject.getInstance().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE_NORMAL) {
            View view = mLayoutInflater.inflate(itemPickedPhoto, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(includePhotoHolder, parent, false);
            return new ItemAddViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add cell has no data to bind.
        if (holder instanceof ItemAddViewHolder)
            return;
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.position = position;

        PhotoBean photo = photoList.get(position);
        // The controller is requested with 300 by 300. When it comes back null, the recycled view
        // keeps whatever controller it had before.
        DraweeController draweeController = PhotoLoaderUtils.getDraweeController(viewHolder.ivPhoto, Uri.parse(photo.getPhoto()), 300, 300);
        if (draweeController != null) {
            viewHolder.ivPhoto.setController(draweeController);
        }
    }


    @Override
    public int getItemCount() {
        // Example: 2 photos give 3 items, the last being the add cell. 3 photos give 3 items with
        // no add cell. A null list gives 0.
        return photoList == null ? 0 : photoList.size() < PHOTO_LIMIT ? photoList.size() + 1 : photoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 photos, position 2 equals getItemCount() - 1 and 2 < 3, so it becomes the add
        // cell.
        return (position == getItemCount() - 1 && photoList.size() < PHOTO_LIMIT) ? ITEM_TYPE_ADD : ITEM_TYPE_NORMAL;
    }

    public interface OnAddClickListener {
        void onAddClick(View view);
    }

    class ItemViewHolder extends XViewHolder {
        public int position; // 当前条目的index
        @VBind
        private SimpleDraweeView ivPhoto;
        @VBind
        private View ivEditLabel;
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @XClick(ids = "ivEditLabel")
        public void onClick(View view) {
            if (XVUtils.isFastClick()) {
                return;
            }

            // The photo is removed from the caller's list by the index stored at bind time. The
            // full redraw rebinds the indices, and the add cell reappears once the count drops
            // below the limit.
            photoList.remove(position);
            notifyDataSetChanged();
        }
    }

    class ItemAddViewHolder extends XViewHolder {

        public ItemAddViewHolder(View itemView) {
            super(itemView);
        }

        @XClick(ids = "ivPhotoHolder")
        public void onClick(View view) {
            if (XVUtils.isFastClick()) {
                return;
            }

            // With no listener set, tapping the add cell does nothing.
            if (mListener != null)
                mListener.onAddClick(view);
        }
    }
}
