/*
 * Shows picked photos followed by an add cell, with at most PHOTO_LIMIT photos. getItemCount and
 * getItemViewType together append the add cell as the last position only while the list holds
 * fewer than PHOTO_LIMIT photos. Tapping a photo's edit label removes that photo from photoList
 * and refreshes the rows. Tapping the add cell passes the tap to OnAddClickListener. Both layout
 * ids are filled in by RInject in the constructor.
 */
package com.dalredex.social.moments.adpter;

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

public class PickedPhotoAdapter extends RecyclerView.Adapter {

    @RBind
    private int itemPickedPhoto;
    @RBind
    private int includePhotoHolder;

    private static final int ITEM_TYPE_NORMAL = 1;
    private static final int ITEM_TYPE_ADD = 2;
    /**
     * Once the list holds this many photos, the add cell is no longer shown.
     */
    private static final int PHOTO_LIMIT = 3;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnAddClickListener mListener;

    /**
     * Removals from the photo edit label are made directly on this list object, which was passed
     * in by the caller.
     */
    private List<PhotoBean> photoList;

    public void setListener(OnAddClickListener listener) {
        this.mListener = listener;
    }

    public PickedPhotoAdapter(Context context, List<PhotoBean> photoList) {

        this.mContext = context;
        this.photoList = photoList;

        mLayoutInflater = LayoutInflater.from(context);
        RInject.getInstance().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        RecyclerView.ViewHolder viewHolder = null;

        View itemView;

        switch (type) {

            case ITEM_TYPE_NORMAL:
                itemView = mLayoutInflater.inflate(itemPickedPhoto, viewGroup, false);
                viewHolder = new ItemViewHolder(itemView);
                break;
            case ITEM_TYPE_ADD:
            // Any view type other than ITEM_TYPE_NORMAL gets the add cell layout.
            default:
                itemView = mLayoutInflater.inflate(includePhotoHolder, viewGroup, false);
                viewHolder = new ItemAddViewHolder(itemView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The add cell has no data, so only photo rows are bound.
        if (viewHolder instanceof ItemAddViewHolder) {

        } else {

            ItemViewHolder holder = (ItemViewHolder) viewHolder;

            holder.position = position;

            PhotoBean data = photoList.get(position);

            // The photo string is parsed as a Uri and loaded at a requested size of 300 by 300;
            // the controller is set only when one is returned.
            DraweeController controller = PhotoLoaderUtils.getDraweeController(holder.ivPhoto, Uri.parse(data.getPhoto()), 300, 300);
            if (controller != null){
                holder.ivPhoto.setController(controller);
            }

        }
    }

    @Override
    public int getItemCount() {
        // With 2 photos the count is 3 (2 photos plus the add cell); with 3 photos it stays 3 and
        // has no add cell.
        return photoList == null ? 0 : photoList.size() < PHOTO_LIMIT ? photoList.size() + 1 : photoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 photos the count is 3, so position 2 is the add cell; with 3 photos no position
        // gets ITEM_TYPE_ADD.
        return position == getItemCount() - 1 && photoList.size() < PHOTO_LIMIT ? ITEM_TYPE_ADD : ITEM_TYPE_NORMAL;
    }

    /**
     * 数据部分
     */
    class ItemViewHolder extends XViewHolder {

        @VBind
        private SimpleDraweeView ivPhoto;

        @VBind
        private View ivEditLabel;

        public int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @XClick(ids = "ivEditLabel")
        public void onClick(View view) {
            if (XVUtils.isFastClick()){
                return;
            }

            // Removal uses the position stored at bind time; the full refresh then rebinds
            // positions, and going from 3 photos to 2 brings the add cell back as the last row.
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
            if (XVUtils.isFastClick()){
                return;
            }

            if (mListener != null) {
                // The listener gets the tapped view; adding the new photo to the list is left to
                // the listener.
                mListener.onAddClick(view);
            }
        }
    }

    public interface OnAddClickListener {
        void onAddClick(View view);
    }
}
