/*
 * Lists a moment's comments in a RecyclerView, with an optional header view at position 0 that
 * takes one slot and shifts every comment index by one. Each comment row shows avatar, name, time,
 * optional text and, when the comment has replies, a nested ListView backed by a fresh
 * DetailsCommentReplayAdapter. Taps on a row go to the OnItemClickListener with the bound comment,
 * and taps on the avatar open the commenter's profile; both act only once a listener is set.
 */
package com.dalredex.social.moments.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.model.MomentCommentBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.TimeUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;
import com.dalredex.social.moments.R;

import java.util.Date;
import java.util.List;

public class DetailsCommentsAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_NORMAL = 2;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private List<MomentCommentBean> commentsList;

    @RBind
    private int itemMomentDetailsComment;

    /**
     * Used as is for the header holder, not inflated; getItemCount, getItemViewType and the index
     * offset all read it on each call.
     */
    private View mHeaderLayout;//头布局

    private OnItemClickListener itemClickListener;

    public void setHeaderLayout(View headerLayout) {
        this.mHeaderLayout = headerLayout;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public DetailsCommentsAdapter(Context context, List<MomentCommentBean> commentBeans){
        mContext = context;
        commentsList = commentBeans;
        mLayoutInflater = LayoutInflater.from(context);
        RInject.getInstance().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType returns ITEM_TYPE_HEADER only when a header is set, so both tests agree
        // in practice.
        if (viewType == ITEM_TYPE_HEADER && mHeaderLayout != null) {
            //header
            return new HeaderViewHolder(mHeaderLayout);
        }

        View view = mLayoutInflater.inflate(itemMomentDetailsComment, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The header view is supplied already built, so there is nothing to bind.
        if (getItemViewType(position) == ITEM_TYPE_HEADER) {
            return;
        }

        // Removes the header slot, for example adapter position 3 is comment 2 with a header and
        // comment 3 without.
        MomentCommentBean commentBean = commentsList.get(position - (mHeaderLayout != null ? 1 : 0));
        if(commentBean == null)
            return;
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Kept on the holder so onClick uses the comment bound here rather than a position.
        itemViewHolder.commentBean = commentBean;
        PhotoLoaderUtils.setPlaceholder(itemViewHolder.ivAvatar, "1");
        // The thumbnail is requested at 300 by 300.
        PhotoLoaderUtils.setAvatar(itemViewHolder.ivAvatar, commentBean.getAvatarImgThumb(), 300, 300);

        itemViewHolder.tvUsername.setText(commentBean.getUserName());
        itemViewHolder.ivGold.setVisibility(View.GONE);
        Date time = new Date(commentBean.getCreateTime() * 1000L);
        itemViewHolder.tvTime.setText(TimeUtils.transformTimeOutSide(time));

        // Empty or null content hides the text view, and the text is set to "" so a recycled row
        // keeps no old text.
        itemViewHolder.tvContent.setVisibility(TextUtils.isEmpty(commentBean.getContent()) ?
                View.GONE : View.VISIBLE);
        itemViewHolder.tvContent.setText(TextUtils.isEmpty(commentBean.getContent()) ? "" :
                commentBean.getContent());

        // A new reply adapter is built on each bind; null or empty replies hide the nested list.
        if(commentBean.getReply() != null && !commentBean.getReply().isEmpty()){
            DetailsCommentReplayAdapter adapter = new DetailsCommentReplayAdapter(mContext, commentBean.getReply());
            itemViewHolder.rvData.setAdapter(adapter);
            itemViewHolder.rvData.setVisibility(View.VISIBLE);
        }else{
            itemViewHolder.rvData.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One slot more than the comment count when a header is set, reserved for it. A null list
        // gives 0.
        return commentsList == null ? 0 : commentsList.size() + (mHeaderLayout != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only when a header is set, is the header.
        if (mHeaderLayout != null && position == 0) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    class HeaderViewHolder extends XViewHolder{
        public HeaderViewHolder(View itemView){
            super(itemView);
        }
    }

    class ItemViewHolder extends XViewHolder{
        public MomentCommentBean commentBean;
        @VBind
        private SimpleDraweeView ivAvatar;
        @VBind
        private TextView tvUsername;
        @VBind
        private ImageView ivGold;
        @VBind
        private TextView tvTime;
        @VBind
        private TextView tvContent;
        @VBind
        private ListView rvData;

        public ItemViewHolder(View itemView){
            super(itemView);
        }

        @XClick(ids = { "mRootViewLayout", "ivAvatar" })
        public void onClick(View view){
            if(XVUtils.isFastClick())
                return;
            // Nothing happens until a listener is set, including avatar taps, which open the
            // profile without calling the listener.
            if(itemClickListener != null){
                int viewId = view.getId();
                if(viewId == R.id.mRootViewLayout){
                    itemClickListener.onItemClick(commentBean);
                }else if(viewId == R.id.ivAvatar){
                    ProfileBean profileBean = new ProfileBean();
                    profileBean.setUserId(commentBean.getUserId());
                    profileBean.setUserName(commentBean.getUserName());
                    profileBean.setAvatarImg(commentBean.getAvatarImg());
                    profileBean.setAvatarImgThumb(commentBean.getAvatarImgThumb());
                    AppUtils.toProfile(mContext, profileBean);
                }
            }
        }

    }

    /**
     * Receives the comment bound to the tapped row.
     */
    public interface OnItemClickListener{
        void onItemClick(MomentCommentBean commentBean);
    }
}
