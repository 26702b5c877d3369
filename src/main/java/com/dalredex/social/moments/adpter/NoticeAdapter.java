/*
 * Binds a list of comment entries into swipeable rows that show avatar, user name, text and a
 * relative time, where reply entries show their reply text instead of the content. A tap on the
 * row, avatar or name opens the details screen for the parent post through RouteX. A tap on delete
 * sends a delete request whose endpoint depends on whether the entry is a reply. On success it
 * removes the entry, refreshes every row and reports the remaining count to OnItemOperateListener.
 * Each row's swipe open state is stored on its data entry, and one SlideManager receives every
 * row's state changes.
 */
package com.dalredex.social.moments.adpter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.IClient;
import com.dalredex.api.model.MomentBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetCommentMyRes;
import com.dalredex.api.response.GetReplayMyRes;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.slidelayout.SlideLayout;
import com.dalredex.library.slidelayout.SlideManager;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.TimeUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;
import com.dalredex.social.moments.R;
import com.dalredex.social.moments.listener.OnItemOperateListener;

import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class NoticeAdapter extends RecyclerView.Adapter {

    protected Context mContext;
    protected List<GetCommentMyRes.CommentBean> dataList;
    protected LayoutInflater mLayoutInflater;
    /**
     * Layout id filled in by RInject.inject in the constructor; onCreateViewHolder inflates it, so
     * the inject call must finish before any holder is created.
     */
    @RBind
    protected int itemMomentNotice;

    /**
     * One instance shared by the listener of every row, so onChange and closeAll from any row pass
     * through the same manager.
     */
    private SlideManager mSlideManager;
    private OnItemOperateListener itemOperateListener;
    /**
     * Created once with the adapter and reused for every delete request made from any row.
     */
    private CustomProgressDialog progressDialog;


    public void setItemOperateListener(OnItemOperateListener itemOperateListener) {
        this.itemOperateListener = itemOperateListener;
    }

    public NoticeAdapter(Context context, List<GetCommentMyRes.CommentBean> dataList) {

        this.mContext = context;
        this.dataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
        mSlideManager = new SlideManager();
        progressDialog = new CustomProgressDialog(context);
        RInject.getInstance().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The adapter has a single view type, so every row uses this one layout.
        View itemView = mLayoutInflater.inflate(itemMomentNotice, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        GetCommentMyRes.CommentBean data = dataList.get(position);
        // A null entry is skipped before any view or the stored position is touched.
        if (data == null){
            return;
        }

        // The click handlers read this to find their entry in dataList; after a delete,
        // notifyDataSetChanged rebinds every row and refreshes it.
        holder.position = position;

        // The placeholder is set before the avatar so that an entry without an avatar image does
        // not show an image left over from a recycled row.
        PhotoLoaderUtils.setPlaceholder(holder.ivAvatar,"1");
        if (data.getAvatarImg() != null){
            PhotoLoaderUtils.setAvatar(holder.ivAvatar, data.getAvatarImg().getImgThumb());
        }
        holder.tvUsername.setText(data.getUserName());

        holder.tvContent.setText(data.getContent());
        // 多层楼
        if (data instanceof GetReplayMyRes.ReplayBean) {
            // A reply entry overwrites the text just set from getContent with its reply text.
            GetReplayMyRes.ReplayBean replayBean = (GetReplayMyRes.ReplayBean) data;
            holder.tvContent.setText(replayBean.getReply());
        }

        // getTime is in seconds; the 1000L literal makes the multiply use long, e.g. 1,600,000,000
        // s becomes 1,600,000,000,000 ms, which would overflow an int.
        Date date = new Date(data.getTime() * 1000L);
        holder.tvTime.setText(TimeUtils.transformTimeOutSide(date));
        // Restores the open state saved on the entry, so a recycled row shows the state of the
        // entry it now holds and not that of its previous one.
        holder.mSlideLayout.setOpen(data.isOpen(), false);
        // A new listener is set on each bind and captures this bind's entry, so setOpen writes to
        // the entry currently shown in the row.
        holder.mSlideLayout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
            @Override
            public void onChange(SlideLayout layout, boolean open) {
                data.setOpen(open);
                mSlideManager.onChange(layout, open);
            }

            @Override
            public boolean closeAll(SlideLayout layout) {
                return mSlideManager.closeAll(layout);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and gives zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 数据部分
     */
    class ItemViewHolder extends XViewHolder {

        @VBind
        private SimpleDraweeView ivAvatar;

        @VBind
        private TextView tvUsername;

        @VBind
        private TextView tvTime;

        @VBind
        private TextView tvContent;

        @VBind
        private SlideLayout mSlideLayout;

        public int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * RInject wires each listed view id to this method; btnDelete takes the delete path and
         * the other three open the post.
         */
        @XClick(ids = {"mRootViewLayout", "ivAvatar", "tvUsername", "btnDelete"})
        public void onClick(View view) {

            // Rapid repeated taps are dropped, so one tap starts at most one navigation or one
            // delete request.
            if (XVUtils.isFastClick()){
                return;
            }

            int id = view.getId();
            if (id == R.id.mRootViewLayout || id == R.id.ivAvatar || id == R.id.tvUsername) {
                // 跳转到推文详情
                GetCommentMyRes.CommentBean commentBean = dataList.get(position);
                if (commentBean == null){
                    return;
                }
                // The details screen gets a new MomentBean with only the post id and the post
                // author's id, passed under the key extra_moment_bean.
                MomentBean momentBean = new MomentBean();
                momentBean.setVersesId(commentBean.getVersesId());
                momentBean.setUserId(commentBean.getVersesUserId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_moment_bean", momentBean);
                RouteX.getInstance().make(mContext)
                        .build("DetailsActivity")
                        .with(bundle)
                        .navigation();
            } else if (id == R.id.btnDelete) {
                doHttpDelete();
            }
        }

        private void doHttpDelete(){
            if (progressDialog != null) {
                progressDialog.show();
            }
            // The entry is read at the stored position and kept in a final local, so the success
            // callback removes that object even if list positions change while the request runs.
            final GetCommentMyRes.CommentBean commentBean = dataList.get(position);
            if (commentBean == null){
                return;
            }
            Call<BaseRes> deleteCall = null;
            // A reply is deleted by its reply id; any other entry is deleted by its comment id.
            if (commentBean instanceof GetReplayMyRes.ReplayBean){
                GetReplayMyRes.ReplayBean replayBean = (GetReplayMyRes.ReplayBean) commentBean;
                deleteCall = IClient.delMomentCommentReply(replayBean.getReplyId());
            }else {
                deleteCall = IClient.delMomentComment(commentBean.getCommentId());
            }
            deleteCall.enqueue(new XHCallBack<BaseRes>() {
                @Override
                public void onSuccess(Call<BaseRes> call, BaseRes response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Removes the deleted entry itself, then the full refresh rebinds every row.
                    dataList.remove(commentBean);
                    notifyDataSetChanged();
                    if (itemOperateListener != null){
                        // The remaining size goes to the listener, which can switch to an empty
                        // state when it reaches zero.
                        itemOperateListener.onItemDelete(dataList.size());
                    }
                }

                @Override
                public void onError(BaseRes response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Only a non-empty server message is shown as a toast; other failures only
                    // dismiss the dialog.
                    if (response != null && !TextUtils.isEmpty(response.getMsg())){
                        XToast.textToast(response.getMsg());
                    }
                }
            });
        }
    }
}
