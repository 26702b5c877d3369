package com.dalredex.social.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.model.VisitorBean;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;

import java.util.List;

/**
 * Lists visitors who liked the user. Each row shows avatar, name and a marker, and a tap opens
 * that visitor's profile.
 */
public class LikedAdapter extends RecyclerView.Adapter
{
    @RBind
    protected
    int itemChatLike;
    protected List<VisitorBean> profilesList;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;

    public LikedAdapter(Context context, List<VisitorBean> list)
    {
        mContext = context;
        profilesList = list;
        mLayoutInflater = LayoutInflater.from(context);
        RInject.getInstance().inject(this);
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows, so onBindViewHolder is never reached with a null list.
        return profilesList == null ? 0 : profilesList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // itemChatLike is filled by RInject in the constructor. attachToRoot stays false because
        // RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(itemChatLike, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        VisitorBean visitorBean = profilesList.get(position);
        // A null entry clears the row so nothing from a recycled visitor remains.
        if (null == visitorBean)
        {
            itemHolder.visitorBean = null;
            PhotoLoaderUtils.setPlaceholder(itemHolder.ivAvatar, "1");
            itemHolder.ivAvatar.setImageURI((String) null);
            itemHolder.tvUsername.setText("");
            itemHolder.ivTips.setVisibility(View.GONE);
            return;
        }
        // Kept on the holder so the click handler knows which visitor to open.
        itemHolder.visitorBean = visitorBean;
        PhotoLoaderUtils.setPlaceholder(itemHolder.ivAvatar, "1");
        PhotoLoaderUtils.setAvatar(itemHolder.ivAvatar, visitorBean.getAvatarImgThumb(), 300, 300);
        itemHolder.tvUsername.setText(visitorBean.getUserName());
        // The marker shows only when getNotVisit() is above zero. GONE also frees its space in the
        // row.
        itemHolder.ivTips.setVisibility(visitorBean.getNotVisit() > 0 ? View.VISIBLE : View.GONE);
    }

    class ItemViewHolder extends XViewHolder
    {
        public VisitorBean visitorBean;
        @VBind
        private SimpleDraweeView ivAvatar;
        @VBind
        private TextView tvUsername;
        @VBind
        private View ivTips;

        public ItemViewHolder(View view)
        {
            super(view);
        }

        /**
         * Bound by XClick to the row's root view id, so the whole row is the tap target.
         */
        @XClick(ids = "mRootViewLayout")
        public void onClick(View view)
        {
            // Rapid repeat taps are dropped so the profile is not opened twice.
            if (XVUtils.isFastClick())
                return;
            if (null != visitorBean)
                AppUtils.toProfile(mContext, visitorBean);
        }
    }

}
