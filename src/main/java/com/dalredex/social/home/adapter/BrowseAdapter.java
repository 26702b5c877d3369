/*
 * Binds a list of ProfileBean entries to square grid cells that show avatar, VIP badge, name,
 * gender icon, age and region, and opens the profile when a cell or its avatar is tapped. The
 * constructor computes the cell size once from the screen width and runs resource injection. After
 * that, onCreateViewHolder sizes each avatar and onBindViewHolder fills it. Subclasses can swap
 * the holder through makeViewHolder and add extra binding through setUniqueInfo, which runs last
 * in each bind and does nothing here.
 */
package com.dalredex.social.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.model.ProfileBean;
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

public class BrowseAdapter extends RecyclerView.Adapter {

    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    protected List<ProfileBean> profilesList;
    /**
     * Side in pixels of each square avatar: screen width minus four activity margins, halved for
     * two columns; e.g. 1080 px with a 16 px margin gives (1080 - 64) / 2 = 508.
     */
    protected int photoSize;

    /**
     * These resource ids have no assignment in this class; the constructor's RInject.inject(this)
     * is the only shown step that can set them, so they are read only after construction.
     */
    @RBind(type = "drawable")
    protected int homeMale;
    @RBind(type = "drawable")
    protected int homeFemale;
    @RBind
    protected int itemBrowse;

    public BrowseAdapter(Context context, List<ProfileBean> profilesList) {
        this.mContext = context;
        this.profilesList = profilesList;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.photoSize = (XVUtils.getScreenWidth() - XVUtils.getDimensionPixelSize(R.dimen.activity_margin) * 4) / 2;
        // Injection runs last, after photoSize is set; onCreateViewHolder needs itemBrowse and
        // setGender needs the drawable ids by the time they run.
        RInject.getInstance().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(itemBrowse, parent, false);
        // Replaces whatever size the layout declared for the avatar with a fixed photoSize square.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(photoSize, photoSize);
        view.findViewById(R.id.ivAvatar).setLayoutParams(layoutParams);
        return makeViewHolder(view);
    }

    /**
     * Hook for subclasses to return a different holder; onBindViewHolder casts whatever it returns
     * to ItemViewHolder, so a replacement must extend it.
     */
    protected RecyclerView.ViewHolder makeViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        ProfileBean browseBean = profilesList.get(position);
        // A null entry returns before any binding, so a recycled holder keeps the content and
        // browseBean of its last position.
        if (browseBean == null) {
            return;
        }
        viewHolder.browseBean = browseBean;
        int sex = browseBean.getSex();

        // The placeholder is picked from the sex code turned into a string, before the thumbnail
        // request, which is sized to photoSize on both sides.
        PhotoLoaderUtils.setPlaceholder(viewHolder.ivAvatar, sex + "");
        PhotoLoaderUtils.setAvatar(viewHolder.ivAvatar, browseBean.getAvatarImgThumb(), photoSize, photoSize);
        // Any isVip above 0 counts as VIP: it shows the gold badge and, through setUsernameColor,
        // the gold name colour.
        viewHolder.ivGold.setVisibility(browseBean.getIsVip() > 0 ? View.VISIBLE : View.GONE);
        setUsernameColor(viewHolder.tvUsername, browseBean.getIsVip());
        viewHolder.tvUsername.setText(browseBean.getUserName());
        setGender(viewHolder.tvGender, viewHolder.tvTips, sex);
        viewHolder.tvAge.setText(browseBean.getAge() + "");
        String addressInfo = AppUtils.makeRegion(browseBean);
        // An empty or null region from makeRegion shows the location-disabled label instead.
        viewHolder.tvRegion.setText(TextUtils.isEmpty(addressInfo) ? XVUtils.getString(R.string.label_location_disabled) : addressInfo);
        setUniqueInfo(holder, browseBean);
    }

    protected void setUsernameColor(TextView textView, int isVipBean) {
        textView.setTextColor(XVUtils.getColor(isVipBean > 0 ? R.color.color_gold : R.color.textPrimary));
    }

    protected void setGender(ImageView ivGender, TextView tvTips, int sexCode) {
        // The gender decision comes from the shared AttrManager config; tvGender is an ImageView
        // and gets the icon, while tvTips only gets the matching colour.
        boolean isFemale = AttrManager.Config.getInstance().isFemale(sexCode);
        ivGender.setImageResource(isFemale ? homeFemale : homeMale);
        tvTips.setTextColor(XVUtils.getColor(isFemale ? R.color.color_home_female:R.color.color_home_male));
    }

    @Override
    public int getItemCount() {
        return profilesList == null ? 0 : profilesList.size();
    }

    protected void setUniqueInfo(RecyclerView.ViewHolder holder, ProfileBean profileBean) {}

    public class ItemViewHolder extends XViewHolder {

        public ProfileBean browseBean;
        @VBind
        private SimpleDraweeView ivAvatar;
        @VBind
        private ImageView ivGold;
        @VBind
        private TextView tvUsername;
        @VBind
        private ImageView tvGender;
        @VBind
        private TextView tvTips;
        @VBind
        private TextView tvAge;
        @VBind
        private TextView tvRegion;

        public ItemViewHolder(View rootView) {
            super(rootView);
        }

        @XClick(ids = {"lnlRootView", "ivAvatar"})
        public void onClick(View v) {
            // Ignores fast repeat taps and taps on a holder that has never been bound to a
            // profile.
            if (XVUtils.isFastClick() || browseBean == null) {
                return;
            }
            AppUtils.toProfile(mContext, browseBean);
        }
    }
}
