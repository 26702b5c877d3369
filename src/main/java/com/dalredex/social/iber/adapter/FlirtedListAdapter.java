/*
 * Binds FlirtedBean entries into rows and opens a tapped user's profile, unlocking it first when
 * needed. A row is shown in full when the user had gold at construction time, when checkGold is
 * false, or when the bean is visible. Otherwise the name is masked and the avatar is blurred.
 * Tapping a masked row asks the server for a free unlock. On success the row is marked visible and
 * the profile opens. On error a per-user counter in ACache is incremented and billing opens;
 * FlirtedActivity reads that counter in onResume.
 */
package com.dalredex.social.iber.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.IClient;
import com.dalredex.api.model.FlirtedBean;
import com.dalredex.api.model.ProfileBean;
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
import com.dalredex.library.trans.BlurTransformation;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.TimeUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;

import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class FlirtedListAdapter extends RecyclerView.Adapter {

    /**
     * Filled in by RInject in the constructor, which must happen before onCreateViewHolder
     * inflates it.
     */
    @RBind
    private int itemIberFlirted;

    private Context mContext;
    private List<FlirtedBean> flirtedList;
    private LayoutInflater mLayoutInflater;

    protected int photoSize;
    /**
     * When false, no row is ever masked.
     */
    private boolean checkGold;
    /**
     * Computed once from the cached user's gold. It stays false when there is no cached user and
     * does not follow later balance changes.
     */
    protected boolean isVip;
    /**
     * Public so FlirtedActivity can read the same counter; it also forms part of the per-user
     * cache name.
     */
    public static final String CACHE_KEY_BILLING_TIMES = "cache_key_flirt_billing_times";

    public FlirtedListAdapter(Context context, List<FlirtedBean> datas, boolean checkGold) {
        this.mContext = context;
        // Held by reference: the caller owns and mutates the list and calls notify.
        this.flirtedList = datas;
        this.checkGold = checkGold;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        CUserBean cachedUser = XApp.getInstance().getCachedUser();
        if (cachedUser != null) {
            isVip = (cachedUser.getGold() > 0);
        }
        RInject.getInstance().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(itemIberFlirted, parent, false);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        FlirtedBean flirtedBean = flirtedList.get(position);
        if (flirtedBean == null) return;
        // The click handler looks the bean up again by this position; displayInfo then applies the
        // same visibility rule the click handler uses.
        itemViewHolder.position = position;
        //解锁特效设置
        displayInfo(isVip || !checkGold || flirtedBean.isVisible(), itemViewHolder.tvUsername, itemViewHolder.ivAvatar, flirtedBean);
        itemViewHolder.ivGold.setVisibility(flirtedBean.isVip() ? View.VISIBLE : View.GONE);
        // 时间设置
        Date date = new Date(flirtedBean.getTime() * 1000L);
        // The Date was built from getTime() in seconds times 1000, for example 90 becomes 90000
        // ms. The long literal keeps large second counts from overflowing int.
        itemViewHolder.tvTips.setText(TimeUtils.transformTimeOutSide(date));
    }

    private void displayInfo(boolean isVisiblePhoto, TextView tvUsername, SimpleDraweeView simpleDraweeView, FlirtedBean flirtedBean) {
        String username = flirtedBean.getUserName();
        tvUsername.setText(isVisiblePhoto ? username : AppUtils.hidUsername(username));
        //头像模糊
        if (!isVisiblePhoto) {
            // Blurred avatars load through Glide, while clear ones go through PhotoLoaderUtils;
            // both use 300 by 300.
            simpleDraweeView.setScaleType(ImageView.ScaleType.FIT_XY);

            RequestOptions options = new RequestOptions();
            options.override(300, 300);
            options.centerCrop();
            options.placeholder(XVUtils.getResId("icAvatarHolderBlur", "drawable"));//占位图片
            //模糊处理
            BlurTransformation blurTransformation = new BlurTransformation(40);
            // 是否需要圆形处理
            blurTransformation.setRoundPx(Integer.MAX_VALUE);
            // With no thumbnail, the placeholder drawable is blurred instead, so the row still
            // shows an image.
            if (TextUtils.isEmpty(flirtedBean.getAvatarImgThumb())) {
                int genderLevel = PhotoLoaderUtils.getPlaceholder("1");
                Glide.with(XApp.getInstance()).load(genderLevel).apply(options).apply(RequestOptions.bitmapTransform(blurTransformation)).into(simpleDraweeView);
            } else {
                Glide.with(XApp.getInstance()).load(flirtedBean.getAvatarImgThumb()).apply(options).apply(RequestOptions.bitmapTransform(blurTransformation)).into(simpleDraweeView);
            }
        } else {
            PhotoLoaderUtils.setPlaceholder(simpleDraweeView, "1");
            PhotoLoaderUtils.setAvatar(simpleDraweeView, flirtedBean.getAvatarImgThumb(), 300, 300);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return flirtedList == null ? 0 : flirtedList.size();
    }

    class ItemViewHolder extends XViewHolder {

        @VBind
        private SimpleDraweeView ivAvatar;
        @VBind
        private TextView tvUsername;
        @VBind
        private TextView tvTips;
        @VBind
        private ImageView ivGold;
        /**
         * Set on each bind, so it refers to the last bound row.
         */
        private int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @XClick(ids = "mRootViewLayout")
        public void onRootViewClick(View v) {
            final FlirtedBean bean = flirtedList.get(position);
            if (XVUtils.isFastClick() || bean == null) {
                return;
            }
            // Uses the same rule as onBindViewHolder, so the click matches what the row displays.
            boolean isValidButton = isVip || !checkGold || bean.isVisible();
            if (isValidButton) {
                openProfile(bean);
            } else {
                IClient.putFreeUnlock(bean.getUserId()).enqueue(new XHCallBack<BaseRes>() {
                    @Override
                    public void onSuccess(Call<BaseRes> call, BaseRes getVerifyRes) {
                        // Changes the shared bean, so after the redraw the row is unmasked and
                        // later taps open the profile directly.
                        bean.setVisible(true);
                        notifyDataSetChanged();
                        openProfile(bean);
                    }

                    @Override
                    public void onError(BaseRes response) {
                        // Any failure routes to billing.
                        openBilling();
                    }
                });
            }
        }

        private void openProfile(FlirtedBean bean) {
            ProfileBean profileBean = new ProfileBean();
            profileBean.setUserId(bean.getUserId());
            profileBean.setUserName(bean.getUserName());
            profileBean.setAvatarImg(bean.getAvatarImg());
            profileBean.setAvatarImgThumb(bean.getAvatarImgThumb());
            AppUtils.toProfile(mContext, profileBean);
        }

        private void openBilling() {
            CUserBean userBean = XApp.getInstance().getCachedUser();
            if (userBean != null) {
                // Example: the first failure writes 1 and the second writes 2, which makes
                // FlirtedActivity prompt and write 3. Later failures write 4, 5 and so on, which
                // never match again.
                ACache mCache = ACache.get(XApp.getInstance(), CACHE_KEY_BILLING_TIMES + "_" + userBean.getId());
                String times = mCache.getAsString(CACHE_KEY_BILLING_TIMES);
                int timesInt = Integer.parseInt(TextUtils.isEmpty(times) ? "0" : times);
                timesInt++;
                mCache.put(CACHE_KEY_BILLING_TIMES, "" + timesInt);
            }
            // Navigation happens even when there is no cached user to count for.
            RouteX.getInstance().make(mContext).build("BillingActivity").navigation();
        }
    }
}
