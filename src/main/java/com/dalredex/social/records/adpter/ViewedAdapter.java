/*
 * Shows a list of VisitorBean rows for profile visits: either people who viewed the user or
 * profiles the user viewed, as chosen by setViewedMe. One rule decides whether a row is locked,
 * and setMask, displayInfo and the click handler each evaluate it. A row is open when the cached
 * user had gold when the adapter was built, when isViewedMe is false, or when the entry is marked
 * visible. A tap on an open row goes to the profile. A tap on a locked row requests an unlock:
 * success marks the entry visible, rebinds the list and opens the profile; an error bumps a
 * per-user billing counter and opens the billing screen.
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

public class ViewedAdapter extends RecyclerView.Adapter{

    /**
     * Row layout id; nothing in this class assigns it, so onCreateViewHolder depends on the inject
     * call made in the constructor.
     */
    @RBind
    protected int itemVisitor;
    /**
     * The plain border marks a locked row and the gold one an unlocked row, as chosen in setMask.
     */
    @RBind(type = "drawable")
    protected int icAvatarBorder;
    @RBind(type = "drawable")
    protected int icAvatarBorderGold;

    protected List<VisitorBean> profilesList;
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    /**
     * Fixed at construction from the cached user's gold, so gold gained later is not reflected
     * until a new adapter is made; a missing cached user leaves it false.
     */
    protected boolean isVip;
    /**
     * Selects the viewed-me or viewed-profile strings, and when false it leaves every row
     * unlocked.
     */
    protected boolean isViewedMe;

    public void setViewedMe(boolean viewedMe) {
        isViewedMe = viewedMe;
    }

    public ViewedAdapter(Context context, List<VisitorBean> profilesList) {
        mContext = context;
        this.profilesList = profilesList;
        this.mLayoutInflater = LayoutInflater.from(context);
        CUserBean user = XApp.getInstance().getCachedUser();
        if (user != null) {
            this.isVip = user.getGold() > 0;
        }
        // Has to come before onCreateViewHolder, which inflates itemVisitor.
        RInject.getInstance().inject(this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return makeViewHolder(mLayoutInflater.inflate(itemVisitor, parent, false));
    }

    /**
     * Subclasses may replace the holder, but onBindViewHolder casts to ItemViewHolder, so the
     * returned holder must be that type or a subclass of it.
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
        // Visit time is read as seconds and multiplied into milliseconds in long arithmetic; for
        // example, 60 becomes 60,000 ms.
        Date date = new Date(visitorBean.getVisitTime() * 1000L);
        // Four strings are possible: isViewedMe picks the visited-me or visited-profile pair, and
        // a visit less than ten minutes old picks the first of that pair rather than the _at one;
        // the formatted time is passed in every case.
        int tipResId = isViewedMe ? (TimeUtils.isTimeInTenMin(date) ? R.string.tips_visit_me : R.string.tips_visit_me_at) : (TimeUtils.isTimeInTenMin(date) ? R.string.tips_visit_profile : R.string.tips_visit_profile_at);
        String str = XVUtils.getString(tipResId, TimeUtils.transformTimeOutSide(date));
        holder1.tvTips.setText(str);
        holder1.ivTips.setVisibility(visitorBean.getNotVisit() > 0 ? View.VISIBLE : View.GONE);
        // Runs after every base field is bound, so a subclass can extend or overwrite the row.
        setUniqueInfo(holder, visitorBean);
    }

    protected void setUniqueInfo(RecyclerView.ViewHolder holder, VisitorBean visitorBean) {

    }

    protected void setMask(ImageView viewById, VisitorBean visitorBean) {
        // Example: with no gold, isViewedMe true and an entry not yet visible, the result is false
        // and the plain border shows; making any one condition true switches to the gold border.
        boolean visible = (isVip || !isViewedMe || visitorBean.isVisible());
        viewById.setImageResource(visible ? icAvatarBorderGold : icAvatarBorder);
    }

    protected void displayInfo(TextView tvUsername, SimpleDraweeView ivAvatar, VisitorBean visitorBean) {
        // RecordUtils receives the same flag to decide how the name and avatar are shown, so this
        // rule must stay identical to setMask and onClick.
        boolean visible = (isVip || !isViewedMe || visitorBean.isVisible());
        RecordUtils.displayInfo(visible, tvUsername, ivAvatar, visitorBean);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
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
         * Assigned during bind and used by onClick; it is left null when the list entry was null.
         */
        public VisitorBean visitorBean;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @XClick(ids = "mRootViewLayout")
        public void onClick(View v) {
            // Repeat taps in quick succession are ignored, which keeps one burst from sending
            // several unlock requests.
            if (XVUtils.isFastClick()) return;
            if (visitorBean == null) return;
            boolean visible = (isVip || !isViewedMe || visitorBean.isVisible());
            // 是我看人的 或者免费的 就打开
            if (visible) {
                AppUtils.toProfile(mContext, visitorBean);
            } else {
                // The profile only opens after the server accepts the unlock for this user.
                IClient.unlockVisitors(visitorBean.getUserId())
                        .enqueue(new XHCallBack<BaseRes>() {
                            @Override
                            public void onSuccess(Call<BaseRes> call, BaseRes baseRes) {
                                // The bean is shared with the list, so setting it visible and
                                // refreshing every row shows this row unlocked before navigating.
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
         * Tracks how many times this user reached billing from the visitors list, in a cache named
         * with the user id so each account counts separately; without a cached user nothing is
         * counted, but billing still opens.
         */
        private void openBilling() {
            CUserBean user = XApp.getInstance().getCachedUser();
            if (user != null) {
                ACache aCache = ACache.get(XApp.getInstance(), "cache_key_viewed_billing_times_" + user.getId());
                String timesStr = aCache.getAsString("cache_key_viewed_billing_times");
                // An absent or empty value is read as 0, so the first error writes "1", and a
                // stored "2" becomes "3".
                int times = Integer.parseInt(TextUtils.isEmpty(timesStr) ? "0" : timesStr);

                ++times;

                aCache.put("cache_key_viewed_billing_times", times + "");
            }

            RouteX.getInstance().make(mContext).build("BillingActivity").navigation();
        }
    }
}
