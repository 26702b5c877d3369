/*
 * Shows a list of comment entries in a RecyclerView, each row with avatar, name, text and time,
 * inside a SlideLayout that can slide open to reveal a delete button. Each row's open state is
 * kept on its CommentBean and also passed to one shared SlideManager, so a recycled row restores
 * the right state. Tapping the row, avatar or name routes to DetailsActivity with a MomentBean
 * built from the comment. Tapping delete calls IClient.delMomentComment and, on success, removes
 * the comment from the shared list, redraws and reports the remaining count to the
 * OnItemOperateListener.
 */
package com.dalredex.social.moments.adpter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.IClient;
import com.dalredex.api.model.MomentBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetCommentMyRes;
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

public class CommentAdapter extends RecyclerView.Adapter {

    protected Context mContext;

    protected LayoutInflater mLayoutInflater;

    /**
     * Held exactly as passed in, so a successful delete also removes the entry from the caller's
     * list.
     */
    protected List<GetCommentMyRes.CommentBean> commentsList;

    /**
     * Layout resource id that is never assigned in this class; it relies on the RInject call in
     * the constructor having run before onCreateViewHolder inflates it.
     */
    @RBind
    protected int itemMomentComment;

    /**
     * One manager for all rows, so open and close events from every row meet in one place.
     */
    private SlideManager mSlideManager;

    /**
     * Created once and shared by all delete requests: shown before the request is sent and
     * dismissed in both the success and the error callback.
     */
    private CustomProgressDialog progressDialog;

    private OnItemOperateListener itemOperateListener;

    public void setItemOperateListener(OnItemOperateListener itemOperateListener) {
        this.itemOperateListener = itemOperateListener;
    }

    public CommentAdapter(Context context, List<GetCommentMyRes.CommentBean> commentBeans){
        mContext = context;
        commentsList = commentBeans;
        mLayoutInflater = LayoutInflater.from(context);
        mSlideManager = new SlideManager();
        progressDialog = new CustomProgressDialog(mContext);
        // Runs after the other fields are set; until it runs, itemMomentComment is still 0.
        RInject.getInstance().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(itemMomentComment, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final GetCommentMyRes.CommentBean commentBean = commentsList.get(position);
        if(commentBean == null)
            return;
        // Stored on the holder so the click handlers can look the bean up again in commentsList.
        itemHolder.position = position;
        // The placeholder is applied on every bind before the optional avatar, so a comment
        // without an avatar image still gets an image set rather than keeping the one the recycled
        // view last had.
        PhotoLoaderUtils.setPlaceholder(itemHolder.ivAvatar, "1");
        if(commentBean.getAvatarImg() != null){
            PhotoLoaderUtils.setAvatar(itemHolder.ivAvatar, commentBean.getAvatarImg().getImgThumb());
        }

        itemHolder.tvUsername.setText(commentBean.getUserName());
        itemHolder.tvContent.setText(commentBean.getContent());

        // The stored time is in seconds; the long 1000L forces long arithmetic, for example
        // 1,700,000,000 s becomes 1,700,000,000,000 ms, which would not fit in an int.
        Date time = new Date(commentBean.getTime() * 1000L);
        itemHolder.tvTime.setText(TimeUtils.transformTimeOutSide(time));

        //打开控制
        itemHolder.mSlideLayout.setOpen(commentBean.isOpen(), false);

        // The listener is replaced on every bind and captures this bind's bean, so a recycled
        // layout writes its state to the comment it currently shows.
        itemHolder.mSlideLayout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
            @Override
            public void onChange(SlideLayout layout, boolean open) {
                // Saving the flag on the bean is what setOpen above reads back when the row is
                // bound again.
                commentBean.setOpen(open);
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
        // A null list counts as empty.
        return commentsList == null ? 0 : commentsList.size();
    }

    class ItemViewHolder extends XViewHolder{
        public int position;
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

        public ItemViewHolder(View itemView){
            super(itemView);
        }

        /**
         * One handler serves all four views; the string ids must match the view ids tested below.
         */
        @XClick(ids = { "mRootViewLayout", "ivAvatar", "tvUsername", "btnDelete" })
        public void onClick(View view){
            // Repeated taps in quick succession are dropped.
            if(XVUtils.isFastClick())
                return;
            int viewId = view.getId();
            if(viewId == R.id.mRootViewLayout || viewId == R.id.ivAvatar || viewId == R.id.tvUsername){
                //跳到详情
                GetCommentMyRes.CommentBean getCommentBean = commentsList.get(position);
                if(getCommentBean == null)
                    return;
                // Only the verses id and its author's user id are filled in; DetailsActivity
                // receives the bean under "extra_moment_bean".
                MomentBean momentBean = new MomentBean();
                momentBean.setVersesId(getCommentBean.getVersesId());
                momentBean.setUserId(getCommentBean.getVersesUserId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_moment_bean", momentBean);
                RouteX.getInstance().make(mContext)
                        .build("DetailsActivity")
                        .with(bundle).navigation();
            }else if(viewId == R.id.btnDelete){
                //朋友圈删除评论
                doHttpDelete();
            }
        }

        /**
         * The bean is read at tap time from the stored position and captured for the callback.
         */
        private void doHttpDelete(){
            if(progressDialog != null)
                progressDialog.show();
            final GetCommentMyRes.CommentBean commentBean = commentsList.get(position);
            if(commentBean == null)
                return;
            // On success the deleted comment is removed and the list fully redrawn. The
            // listener gets the remaining count, for example 0 after the last comment.
            IClient.delMomentComment(commentBean.getCommentId()).enqueue(new XHCallBack<BaseRes>() {
                @Override
                public void onSuccess(Call<BaseRes> call, BaseRes response) {
                    if(progressDialog != null)
                        progressDialog.dismiss();
                    // remove(Object) rather than remove(position), so if the list shifted while
                    // the request was in flight the captured comment is still the one removed.
                    commentsList.remove(commentBean);
                    notifyDataSetChanged();
                    if(itemOperateListener != null)
                        itemOperateListener.onItemDelete(commentsList.size());
                }

                @Override
                public void onError(BaseRes errorRes) {
                    if(progressDialog != null)
                        progressDialog.dismiss();
                    if(errorRes != null && !TextUtils.isEmpty(errorRes.getMsg()))
                        XToast.textToast(errorRes.getMsg());
                }
            });
        }
    }
}
