/*
 * Lists profiles as cards with avatar, "name, age", gender icon, region and a like toggle, with an
 * optional caller-supplied header view at position 0. Callers set the header with setHeaderLayout
 * and the Activity used for like calls with setFragmentManager. While a header is set, the item
 * count, the view type and the list index in onBindViewHolder all shift by one. Tapping a card
 * opens the profile; tapping the like button sends a like or dislike through AppUtils and, on
 * success, updates the bean and the button icon.
 */
package com.dalredex.social.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.http.OnHttpResListener;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.manager.AttrManager;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;
import com.dalredex.social.home.R;

import java.util.List;

import retrofit2.Call;

public class PremiumAdapter extends RecyclerView.Adapter {

    private final static int ITEM_TYPE_HEADER = 1;
    private final static int ITEM_TYPE_NORMAL = 2;

    private Context mContext;
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private List<ProfileBean> dataList;
    /**
     * The header is passed in as a whole view, and onCreateViewHolder wraps this one instance, so
     * it can back only one row.
     */
    private View mHeaderLayout;
    /**
     * Stores the Activity passed to the like and dislike calls; mActivity stays null until this is
     * called.
     */
    public void setFragmentManager(Activity activity) {
        this.mActivity = activity;
    }
    public void setHeaderLayout(View mHeaderLayout) {
        this.mHeaderLayout = mHeaderLayout;
    }

    @RBind
    private int itemPremium;
    @RBind(type = "drawable")
    protected int homeMale;
    @RBind(type = "drawable")
    protected int homeFemale;
    @RBind(type = "drawable")
    protected int icHomeLike;
    @RBind(type = "drawable")
    protected int icHomeLiked;

    public PremiumAdapter(Context context, List<ProfileBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
        this.mLayoutInflater = LayoutInflater.from(context);
        RInject.getInstance().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder reuses mHeaderLayout directly, so nothing is inflated for it.
        if (viewType == ITEM_TYPE_HEADER && mHeaderLayout != null) {
            return new HeaderViewHolder(mHeaderLayout);
        }else{
            View itemView = mLayoutInflater.inflate(itemPremium, parent, false);
            return new ItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row needs no binding; returning here also keeps the list index below from
        // becoming -1 at position 0.
        if(getItemViewType(position) == ITEM_TYPE_HEADER){
            return;
        }
        // position 0 is taken by the header row when one is set
        ProfileBean profileBean = dataList.get(mHeaderLayout != null ? position - 1 : position);
        if (profileBean == null) {
            return;
        }
        ItemViewHolder viewHolder = ((ItemViewHolder) holder);
        viewHolder.browseBean = profileBean;
        int sex = profileBean.getSex();
        PhotoLoaderUtils.setPlaceholder(viewHolder.ivAvatar, sex + "");
        // This avatar load passes no explicit size.
        PhotoLoaderUtils.setAvatar(viewHolder.ivAvatar, profileBean.getAvatarImgThumb());
        // Name and age share one view; e.g. name "X" and age 25 give "X, 25".
        viewHolder.tvUsername.setText(profileBean.getUserName() + ", " + profileBean.getAge());
        boolean isFemale = AttrManager.Config.getInstance().isFemale(sex);
        viewHolder.tvGender.setImageResource(isFemale ? homeFemale : homeMale);

        String addressInfo = AppUtils.makeRegion(profileBean);
        viewHolder.tvRegion.setText(TextUtils.isEmpty(addressInfo) ? XVUtils.getString(R.string.label_location_disabled) : addressInfo);
        // Any isLike above 0 shows the liked icon; the click handler later sets it to 0 or 1.
        viewHolder.btnLike.setImageResource(profileBean.getIsLike() > 0 ? icHomeLiked : icHomeLike);
    }

    @Override
    public int getItemCount() {
        // With a header there is one extra row at position 0, so list index = position - 1. A
        // null list gives 0 rows.
        return dataList == null ? 0 : dataList.size() + (mHeaderLayout != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if(mHeaderLayout != null && position == 0){
            return ITEM_TYPE_HEADER;
        }else{
            return ITEM_TYPE_NORMAL;
        }
    }

    class ItemViewHolder extends XViewHolder {

        public ProfileBean browseBean;
        @VBind
        private SimpleDraweeView ivAvatar;
        @VBind
        private ImageView btnLike;
        @VBind
        private TextView tvUsername;
        @VBind
        private ImageView tvGender;
        @VBind
        private TextView tvRegion;

        public ItemViewHolder(View rootView) {
            super(rootView);
        }

        /**
         * Handles both card taps and like taps; the view id decides which action runs.
         */
        @XClick(ids = {"mRootViewLayout", "btnLike"})
        public void onClick(View v) {
            if (XVUtils.isFastClick() || browseBean == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.mRootViewLayout) {
                AppUtils.toProfile(mContext, browseBean);
            } else if (id == R.id.btnLike) {
                // The bean is captured before the async request. The callback updates that bean
                // even if the holder was rebound, but redraws the icon only while the holder still
                // shows the same bean, so a recycled row is not repainted with another profile's
                // state.
                final ProfileBean bean = browseBean;
                if (bean.getIsLike() > 0) {
                    // A liked profile is unliked. The dislike call takes both the Context and
                    // mActivity, while the like call below takes only mActivity.
                    AppUtils.doDislike(mContext, mActivity, bean, (call, response) -> {
                        bean.setIsLike(0);
                        if (bean == browseBean) btnLike.setImageResource(bean.getIsLike() > 0 ? icHomeLiked : icHomeLike);
                    });
                }else{
                    AppUtils.doLike(mActivity, bean, true, new OnHttpResListener() {
                        @Override
                        public void onSuccess(Call<? extends BaseRes> call, BaseRes response) {
                            bean.setIsLike(1);
                            if (bean == browseBean) btnLike.setImageResource(bean.getIsLike() > 0 ? icHomeLiked : icHomeLike);
                        }
                    });
                }
            }

        }
    }

    /**
     * Holder for the header row; it has no bound fields or click handlers.
     */
    class HeaderViewHolder extends XViewHolder {

        public HeaderViewHolder(View rootView) {
            super(rootView);
        }
    }

}
