/*
 * Lists blocked users in a RecyclerView and lets each row be unblocked. The adapter keeps the
 * caller's list by reference and removes an entry from it when the unblock request succeeds. It
 * then notifies the RecyclerView, reports the remaining count to the optional listener, and posts
 * a BlockChangedEvent on the event bus. Tapping a row opens the profile screen with that entry,
 * and one progress dialog covers every row's pending request.
 */
package com.dalredex.social.genesis.settings.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.IClient;
import com.dalredex.api.model.basic.GetBlockedRes;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.BlockChangedEvent;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.TimeUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;

import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class BlockedListAdapter extends RecyclerView.Adapter {

    /**
     * This layout id is filled by RInject in the constructor and must be set before
     * onCreateViewHolder inflates rows.
     */
    @RBind
    private int itemBlocked;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * This is the caller's list object, not a copy, so the removals made here are visible to the
     * caller.
     */
    private List<GetBlockedRes.BlockedBean> profilesList;
    private OnItemOperateListener mListener;
    protected int photoSize;
    private CustomProgressDialog progressDialog;
    private boolean canSlide = true;

    public BlockedListAdapter(Context context, List<GetBlockedRes.BlockedBean> profileList) {
        mContext = context;
        profilesList = profileList;
        mLayoutInflater = LayoutInflater.from(mContext);
        progressDialog = new CustomProgressDialog(context);
        RInject.getInstance().inject(this);
    }

    public void setListener(OnItemOperateListener listener) {
        mListener = listener;
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(itemBlocked, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // A null entry binds nothing, so the row keeps whatever views it already had.
        GetBlockedRes.BlockedBean profile = profilesList.get(position);
        if (profile == null) {
            return;
        }
        // Click handlers use this cached index. After a removal, notifyItemRangeChanged rebinds
        // the later rows so their index shifts down.
        itemViewHolder.position = position;
        PhotoLoaderUtils.setPlaceholder(itemViewHolder.ivAvatar, profile.getSex() + "");
        PhotoLoaderUtils.setAvatar(itemViewHolder.ivAvatar, profile.getAvatarImgThumb(), 300, 300, null);
        itemViewHolder.tvUsername.setText(profile.getUserName());
        // Block time is in seconds, and the 1000L makes the product a long. For example,
        // 1700000000 becomes 1700000000000 ms with no int overflow.
        Date date = new Date(profile.getBlockTime() * 1000L);
        itemViewHolder.tvTips.setText(TimeUtils.transformTimeOutSide(date));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return profilesList == null ? 0 : profilesList.size();
    }

    class ItemViewHolder extends XViewHolder {

        private int position;
        @VBind
        private TextView tvUsername;
        @VBind
        private TextView tvTips;
        @VBind
        private SimpleDraweeView ivAvatar;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @XClick(ids = "mRootViewLayout")
        public void onRootViewClick(View view) {
            if (XVUtils.isFastClick()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_profile_bean", profilesList.get(position));
            RouteX.getInstance().make(mContext)
                    .build("ProfileActivity")
                    .with(bundle)
                    .navigation();
        }

        @XClick(ids = "btnUnblock")
        public void onClick(View view) {
            if (XVUtils.isFastClick()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.show();
            }
            // The bean is captured now so that the success callback finds it again by equals
            // rather than trusting a position that may have changed while the request ran.
            final GetBlockedRes.BlockedBean bean = profilesList.get(position);
            String userId = bean.getUserId();
            IClient.unblock(userId).enqueue(new XHCallBack<BaseRes>() {
                @Override
                public void onSuccess(Call<BaseRes> call, BaseRes res) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // If the entry is already gone, nothing is removed, but the listener and the
                    // event still fire.
                    int index = profilesList.indexOf(bean);
                    if (index >= 0) {
                        profilesList.remove(index);
                        BlockedListAdapter.this.notifyItemRemoved(index);
                        // Rows from index to the end are rebound so that their cached positions
                        // stay in step with the list.
                        BlockedListAdapter.this.notifyItemRangeChanged(index, profilesList.size());
                    }
                    if (mListener != null) {
                        mListener.onItemUnblock(profilesList.size());
                    }
                    XEventBus.getInstance().post(new BlockChangedEvent(userId, false));
                }

                @Override
                public void onError(BaseRes res) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // No toast is shown when the error code is 1; any other code shows the server
                    // message.
                    if (1L != res.getCode()) {
                        XToast.textToast(res.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Called after each successful unblock with the number of entries still in the list.
     */
    public interface OnItemOperateListener {
        void onItemUnblock(int size);
    }
}
