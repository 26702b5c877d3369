/*
 * Backs a plain ListView of replies under one comment, showing each as "name:" followed by the
 * reply text. Rows reuse their view and ItemHolder through the view tag, and tapping a name opens
 * that replier's profile through AppUtils.toProfile with a ProfileBean built from the reply.
 */
package com.dalredex.social.moments.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalredex.api.model.MomentCommentBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.moments.R;

import java.util.List;

public class DetailsCommentReplayAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held as passed in; the adapter never changes it.
     */
    private List<MomentCommentBean.ReplayBean> replayList;
    protected LayoutInflater mLayoutInflater;

    private FrameLayout.LayoutParams layoutParams;
    private static final float PHOTO_HEIGHT_LIMIT = 600;

    /**
     * Layout id that is never assigned here; it relies on RInject in the constructor.
     */
    @RBind
    private int itemMomentDetailsCommentReplay;

    public DetailsCommentReplayAdapter(Context context, List<MomentCommentBean.ReplayBean> replyBeans){
        mContext = context;
        replayList = replyBeans;
        mLayoutInflater = LayoutInflater.from(context);
        RInject.getInstance().inject(this);
    }

    @Override
    public int getCount() {
        // A null list reports 0, so the ListView requests no rows from it.
        return replayList == null ? 0 : replayList.size();
    }

    @Override
    public Object getItem(int i) {
        return replayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as the id, so ids follow positions rather than replies.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ItemHolder holder = null;
        // A new view gets a new holder stored in its tag; a reused view gets its holder back from
        // the tag.
        if (view == null) {
            view = mLayoutInflater.inflate(itemMomentDetailsCommentReplay, null);
            holder = new ItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        // Updated on every call, including for reused holders, so the click handler reads the
        // reply the row now shows.
        holder.position = i;
        final MomentCommentBean.ReplayBean replayBean = replayList.get(i);
        if(replayBean == null){
            return view;
        }
        // The colon is appended here, so the name and text views read as "name: reply".
        holder.tvUsername.setText(replayBean.getReplyUserName() + ":");
        holder.tvContent.setText(replayBean.getReply());
        return view;
    }

    class ItemHolder{
        public int position;
        @VBind
        public TextView tvUsername;
        @VBind
        public TextView tvContent;

        ItemHolder(View view){
            XInject.getInstance().inject(this, view);
        }

        @XClick(ids = "tvUsername")
        public void onClick(View view){
            if(XVUtils.isFastClick())
                return;
            // The profile is built only from fields of this reply: the user id plus the reply's
            // name and avatar fields.
            MomentCommentBean.ReplayBean replayBean = replayList.get(position);
            int viewId = view.getId();
            if(viewId == R.id.tvUsername){
                ProfileBean profileBean = new ProfileBean();
                profileBean.setUserId(replayBean.getUserId());
                profileBean.setUserName(replayBean.getReplyUserName());
                profileBean.setAvatarImg(replayBean.getReplyAvatarImg());
                profileBean.setAvatarImgThumb(replayBean.getReplyAvatarImgThumb());
                AppUtils.toProfile(mContext, profileBean);
            }
        }
    }
}
