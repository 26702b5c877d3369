/*
 * Lists a profile's moments in a RecyclerView under an optional header view. Each item shows a
 * date, text, a photo grid driven by a nested MomentPhotoAdapter, and a review-status label. The
 * item count reserves one slot ahead of the moments, and binding maps adapter position p to list
 * index p - 1. The delete button appears only on moments by the cached user. It confirms, calls
 * the server and, on success, removes the moment, tells the listener and posts a MomentDelEvent.
 * Subclasses can replace the holder, photo adapter, column count and per-item extras through
 * protected hooks.
 */
package com.dalredex.social.genesis.profile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.api.model.MomentBean;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.XAlertDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.MomentDelEvent;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;
import com.dalredex.social.genesis.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class MomentsAdapter extends RecyclerView.Adapter {

    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_NORMAL = 2;

    protected Context mContext;
    protected List<MomentBean> momentsList;
    protected LayoutInflater mLayoutInflater;
    protected SimpleDateFormat formatter;
    @RBind
    protected int itemProfileMoment;

    private OnItemOperateListener mListener;
    private View mHeaderLayout;
    private FragmentManager fm;
    private int bgColor;
    private int textColor;
    /**
     * Set once in the constructor to the cached user's id; it is compared with each moment's
     * author to decide whether the delete button shows.
     */
    private String ownId = "";

    public MomentsAdapter(Context mContext, List<MomentBean> mList, int bgColor, int textColor) {
        this.mContext = mContext;
        this.momentsList = mList;
        this.bgColor = bgColor;
        this.textColor = textColor;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Day and month print without leading zeros, in the default locale.
        formatter = new SimpleDateFormat("d/M/yyyy");
        ownId = XApp.getInstance().getCachedUser().getUserId();
        RInject.getInstance().inject(this);
    }

    public void setListener(OnItemOperateListener mListener) {
        this.mListener = mListener;
    }

    public void setHeaderLayout(View headerLayout) {
        this.mHeaderLayout = headerLayout;
    }

    public void setFragmentManager(FragmentManager fmg) {
        this.fm = fmg;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the very view passed to setHeaderLayout; otherwise a normal item
        // is inflated.
        if (viewType == ITEM_TYPE_HEADER && mHeaderLayout != null) {
            return new HeaderViewHolder(mHeaderLayout);
        }

        return makeViewHolder(mLayoutInflater.inflate(itemProfileMoment, parent, false));
    }

    /**
     * onBindViewHolder and setUniqueInfo callers cast the result to ItemViewHolder, so an override
     * must return that type or a subclass of it.
     */
    protected RecyclerView.ViewHolder makeViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_HEADER) {
            return;
        }

        // Skips the reserved first slot, so adapter position 1 binds momentsList.get(0).
        position = position - 1;
        MomentBean momentBean = momentsList.get(position);
        if (momentBean == null) {
            return;
        }
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        itemViewHolder.position = position;
        // createTime is in seconds and is turned into milliseconds for Date; a value of 1,000
        // becomes 1,000,000 ms.
        Date date = new Date(momentBean.getCreateTime() * 1000L);
        itemViewHolder.tvTime.setText(formatter.format(date));
        // getUserId must not be null here, since equals is called on it.
        itemViewHolder.btnMore.setVisibility(momentBean.getUserId().equals(ownId)?View.VISIBLE:View.GONE);
        itemViewHolder.tvContent.setVisibility(TextUtils.isEmpty(momentBean.getContent()) ? View.GONE : View.VISIBLE);
        itemViewHolder.tvContent.setText(TextUtils.isEmpty(momentBean.getContent()) ? "" : momentBean.getContent());

        // Each bind builds a new MomentPhotoAdapter, so the cell sizing in its constructor runs
        // again for every bind of the item.
        if (momentBean.getVersesPhoto() != null && !momentBean.getVersesPhoto().isEmpty()) {
            itemViewHolder.mPhotoLayout.setNumColumns(getPhotoColumns(momentBean.getVersesPhoto().size()));
            MomentPhotoAdapter photoListAdapter = makePhotoAdapter(momentBean.getVersesPhoto());
            photoListAdapter.setMomentBean(momentBean);
            photoListAdapter.setFragmentManager(fm);
            itemViewHolder.mPhotoLayout.setAdapter(photoListAdapter);
            itemViewHolder.mPhotoLayout.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.mPhotoLayout.setVisibility(View.GONE);
        }

        // 1 shows the pending label and 2 the reject label; other values hide it.
        if (momentBean.getStatus() == 1) {
            itemViewHolder.tvTips.setVisibility(View.VISIBLE);
            itemViewHolder.tvTips.setText(R.string.label_pending);
        } else if (momentBean.getStatus() == 2) {
            itemViewHolder.tvTips.setVisibility(View.VISIBLE);
            itemViewHolder.tvTips.setText(R.string.label_reject);
        } else {
            itemViewHolder.tvTips.setVisibility(View.GONE);
        }
        // Hook called last with the list index, after all shared fields are set.
        setUniqueInfo(viewHolder, position);
    }

    protected MomentPhotoAdapter makePhotoAdapter(List<PhotoBean> photoBeans) {
        return new MomentPhotoAdapter(mContext, photoBeans);
    }

    @Override
    public int getItemCount() {
        // Adds the extra first slot; a null list yields no rows at all.
        return (momentsList != null) ? momentsList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderLayout == null) {
            return ITEM_TYPE_NORMAL;
        }

        if (position == 0) {
            return ITEM_TYPE_HEADER;
        }
        return ITEM_TYPE_NORMAL;
    }

    /**
     * One column per photo by default, so three photos give three columns.
     */
    protected int getPhotoColumns(int number) {
        return number;
    }

    protected void setUniqueInfo(RecyclerView.ViewHolder viewHolder, int position) {

    }

    public class ItemViewHolder extends XViewHolder {
        @VBind
        public ViewGroup lnlRootView;
        @VBind
        public TextView tvTime;
        @VBind
        private TextView tvContent;
        @VBind
        private ImageView btnMore;
        @VBind
        private GridView mPhotoLayout;
        @VBind
        private TextView tvTips;

        public int position;

        public ItemViewHolder(View view) {
            super(view);
            // Colors come from the adapter's constructor and are applied once when a holder is
            // created, not on each bind.
            lnlRootView.setBackgroundColor(bgColor);
            setTextColor();
        }

        /**
         * Protected so subclasses can color their own extra views as well.
         */
        protected void setTextColor() {
            tvTime.setTextColor(textColor);
            tvContent.setTextColor(textColor);
        }

        @XClick(ids = {"btnMore"})
        public void onClick(View v) {
            if (XVUtils.isFastClick()) {
                return;
            }
            final XAlertDialog dialog = new XAlertDialog(mContext);
            dialog.builder().setCanceledOnTouchOutside(true)
                    .setMsg(R.string.tips_delete_moment)
                    .setNegativeButton(R.string.label_cancel, (v1) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton(R.string.label_delete, (v2) -> {
                        // Closes the dialog before the request is sent; nothing changes in the
                        // list until the server answers.
                        dialog.dismiss();
                        doHttpDelete();
                    }).show();
        }

        private void doHttpDelete() {
            // Picks the moment by the index stored at bind time, before the request is sent.
            final MomentBean momentBean = momentsList.get(position);
            if(momentBean == null){
                return;
            }
            IClient.delMoment(momentBean.getVersesId()).enqueue(new XHCallBack<BaseRes>() {
                @Override
                public void onSuccess(Call<BaseRes> call, BaseRes res) {
                    // Removes the moment captured before the request rather than an index, so the
                    // same moment is removed even if the list shifted while the request was
                    // pending.
                    momentsList.remove(momentBean);
                    notifyDataSetChanged();
                    if (null != mListener) {
                        // The listener receives the number of moments left.
                        mListener.onItemDel(momentsList.size());
                    }
                    // Posts the deleted moment's id, with 3 as the event's first argument, for
                    // subscribers of MomentDelEvent.
                    XEventBus.getInstance().post(new MomentDelEvent(3,momentBean.getVersesId()));
                }

                @Override
                public void onError(BaseRes res) {
                    if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                        XToast.textToast(res.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Wraps the header view as is; onBindViewHolder returns early for it and binds nothing.
     */
    class HeaderViewHolder extends XViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called after a successful delete with the new list size.
     */
    public interface OnItemOperateListener {
        void onItemDel(int size);
    }
}
