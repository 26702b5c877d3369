/*
 * Shows a list of VisitorBean rows for likes: either people who liked the user or profiles the
 * user liked, as chosen by setLikeMe. Each row's lock state comes from one rule, used in setMask,
 * displayInfo and the click handler. A row is open when the cached user had gold at construction,
 * when isLikeMe is false, or when the entry is marked visible. Tapping an open row opens the
 * profile. Tapping a locked row sends an unlock request: on success the entry is marked visible,
 * the list is rebound and the profile opens; on error the attempt is counted in a per-user cache
 * and the billing screen opens.
 */
package com.dalredex.social.records.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.IClient;
import com.dalredex.api.model.VisitorBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XApp;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.TimeUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;
import com.dalredex.social.records.R;
import com.dalredex.social.records.utils.RecordUtils;

import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class LikedAdapter extends RecyclerView.Adapter {

    /**
     * Layout id inflated for every row; it is not assigned anywhere in this class, so it relies on
     * the inject call at the end of the constructor.
     */
    @RBind
    protected int itemLike;
    /**
     * The gold border marks an unlocked row and the plain one a locked row; see setMask.
     */
    @RBind(type = "drawable")
    protected int icAvatarBorder;
    @RBind(type = "drawable")
    protected int icAvatarBorderGold;

    protected List<VisitorBean> profilesList;
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    /**
     * Computed once in the constructor from the cached user's gold, so a later change is not seen
     * by this adapter instance; with no cached user it stays false.
     */
    protected boolean isVip;
    /**
     * Chooses between the liked-me and liked-profile strings, and when false it unlocks every row.
     */
    protected boolean isLikeMe;

    public void setLikeMe(boolean likeMe) {
        isLikeMe = likeMe;
    }

    public LikedAdapter(Context context, List<VisitorBean> profilesList) {
        mContext = context;
        this.profilesList = profilesList;
        this.mLayoutInflater = LayoutInflater.from(context);
        CUserBean user = XApp.getInstance().getCachedUser();
        if (user != null) {
            this.isVip = user.getGold() > 0;
        }
        // Must run before onCreateViewHolder, which inflates itemLike.
        RInject.getInstance().inject(this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return makeViewHolder(mLayoutInflater.inflate(itemLike, parent, false));
    }

    /**
     * Override point for subclasses; onBindViewHolder casts the holder to ItemViewHolder, so an
     * override must still return that type or a subclass of it.
     */
    protected RecyclerView.ViewHolder makeViewHolder(@NonNull View itemView) {
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder holder1 = (ItemViewHolder) holder;
        VisitorBean visitorBean = this.profilesList.get(position);
        // A null entry clears the row so a tap cannot open the recycled visitor.
        if (visitorBean == null) {
            holder1.visitorBean = null;
            holder1.tvUsername.setText("");
            holder1.tvTips.setText("");
            holder1.ivTips.setVisibility(View.GONE);
            return;
        }
        holder1.visitorBean = visitorBean;
        setMask(holder1.vMask, visitorBean);
        displayInfo(holder1.tvUsername, holder1.ivAvatar, visitorBean);
        holder1.tvUsername.setTextColor(XVUtils.getColor(visitorBean.getIsVip() > 0 ? R.color.color_gold : R.color.textPrimary));
        holder1.ivGold.setVisibility(visitorBean.getIsVip() > 0 ? View.VISIBLE : View.GONE);
        // Visit time is treated as seconds and converted to milliseconds; the L suffix keeps the
        // product in long arithmetic, so 1,000 becomes 1,000,000 ms.
        Date date = new Date(visitorBean.getVisitTime() * 1000L);
        // Picks one of four strings: isLikeMe chooses the liked-me or liked-profile pair, and a
        // visit within the last ten minutes chooses the first of that pair over the one ending in
        // _at; every choice is passed the formatted time.
        int tipResId = isLikeMe ? (TimeUtils.isTimeInTenMin(date) ? R.string.tips_liked_me : R.string.tips_liked_me_at) : (TimeUtils.isTimeInTenMin(date) ? R.string.tips_like_profile : R.string.tips_like_profile_at);
        String str = XVUtils.getString(tipResId, TimeUtils.transformTimeOutSide(date));
        holder1.tvTips.setText(str);
        holder1.ivTips.setVisibility(visitorBean.getNotVisit() > 0 ? View.VISIBLE : View.GONE);
        // Called after every base field is set, so a subclass can add to or overwrite the row.
        setUniqueInfo(holder, visitorBean);
    }

    protected void setUniqueInfo(RecyclerView.ViewHolder holder, VisitorBean visitorBean) {

    }

    protected void setMask(ImageView viewById, VisitorBean visitorBean) {
        // Example: a viewer without gold, isLikeMe true and an entry not yet visible gives false
        // and the plain border; any one of the three conditions being true gives the gold border.
        boolean visible = (isVip || !isLikeMe || visitorBean.isVisible());
        viewById.setImageResource(visible ? icAvatarBorderGold : icAvatarBorder);
    }

    protected void displayInfo(TextView tvUsername, SimpleDraweeView ivAvatar, VisitorBean visitorBean) {
        boolean visible = (isVip || !isLikeMe || visitorBean.isVisible());
        // The same flag tells RecordUtils how to show the name and avatar, so it must match
        // setMask and onClick.
        RecordUtils.displayInfo(visible, tvUsername, ivAvatar, visitorBean);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return profilesList == null ? 0 : profilesList.size();
    }

    public class ItemViewHolder extends XViewHolder {

        @VBind
        private SimpleDraweeView ivAvatar;
        @VBind
        private ImageView vMask;
        @VBind
        private View ivGold;
        @VBind
        private TextView tvUsername;
        @VBind
        private View ivTips;
        @VBind
        private TextView tvTips;
        /**
         * Set on each bind and read by onClick; it is null when the bound entry was null.
         */
        public VisitorBean visitorBean;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @XClick(ids = "mRootViewLayout")
        public void onClick(View v) {
            // Rapid repeat taps are dropped so one tap burst cannot send several unlock requests.
            if (XVUtils.isFastClick()) return;
            if (visitorBean == null) return;
            boolean visible = (isVip || !isLikeMe || visitorBean.isVisible());
            if (visible) {
                AppUtils.toProfile(mContext, visitorBean);
            } else {
                IClient.unlockLiked(visitorBean.getUserId())
                        .enqueue(new XHCallBack<BaseRes>() {
                            @Override
                            public void onSuccess(Call<BaseRes> call, BaseRes baseRes) {
                                // Marking the shared bean visible and then refreshing the whole
                                // list redraws this row with the gold border and full info before
                                // the profile opens.
                                visitorBean.setVisible(true);
                                notifyDataSetChanged();
                                AppUtils.toProfile(mContext, visitorBean);
                            }

                            @Override
                            public void onError(BaseRes baseRes) {
                                openBilling();
                            }
                        });
            }
        }

        /**
         * Counts how often this user has been sent to billing from the likes list, in a cache
         * named with the user id so each account keeps its own count; with no cached user the
         * count is skipped but the billing screen still opens.
         */
        private void openBilling() {
            CUserBean user = XApp.getInstance().getCachedUser();
            if (user != null) {
                ACache aCache = ACache.get(XApp.getInstance(), "cache_key_liked_billing_times_" + user.getId());
                String timesStr = aCache.getAsString("cache_key_liked_billing_times");
                // A missing or empty stored value counts as 0, so the first error stores "1", and
                // a stored "4" becomes "5".
                int times = Integer.parseInt(TextUtils.isEmpty(timesStr) ? "0" : timesStr);

                ++times;

                aCache.put("cache_key_liked_billing_times", times + "");
            }

            RouteX.getInstance().make(mContext).build("BillingActivity").navigation();
        }
    }
}
