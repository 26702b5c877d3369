/*
 * Shows premium profiles as avatar tiles in a full or compact (isMin) size, where the first tile
 * can become a "more" tile that opens billing. The constructor derives the avatar width and three
 * shared layout-param objects, injects the layout ids and takes a snapshot of the cached user.
 * getItemViewType uses that snapshot's gold to pick the type of the first tile. onCreateViewHolder
 * applies the shared params and the isMin visibility rules, onBindViewHolder loads the avatar and
 * name, and a tap opens either the profile or, from the more tile, the billing screen.
 */
package com.dalredex.social.home.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.library.app.XApp;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;
import com.dalredex.social.home.R;

import java.util.List;

public class HomePremiumAdapter extends RecyclerView.Adapter {

    /**
     * View types: MORE only at position 0 for a user with under 1 gold, NORMAL everywhere else.
     */
    private final static int ITEM_TYPE_MORE = 1;
    private final static int ITEM_TYPE_NORMAL = 2;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ProfileBean> dataList;
    /**
     * Compact mode: smaller tiles and no username text.
     */
    private boolean isMin;
    /**
     * Taken once in the constructor; getItemViewType reads its gold on every call for position 0.
     */
    private CUserBean userBean;
    @RBind
    private int itemHomePremiumMore;
    @RBind
    private int itemHomePremium;
    protected int photoWidth;

    /**
     * One params instance per role is shared by every holder created; all three are built once in
     * the constructor from photoWidth.
     */
    private FrameLayout.LayoutParams params;
    private LinearLayout.LayoutParams textParams;
    private FrameLayout.LayoutParams ringParams;

    public HomePremiumAdapter(Context context, List<ProfileBean> dataList, boolean isMin) {
        this.mContext = context;
        this.dataList = dataList;
        this.isMin = isMin;
        this.mLayoutInflater = LayoutInflater.from(context);

        // Full mode fits 4.5 tiles after five max margins; e.g. 1080 px with 20 px margins gives
        // (1080 - 100) / 4.5 = 217 px.
        photoWidth = XVUtils.getScreenWidth() -  XVUtils.getDimensionPixelSize(R.dimen.activity_margin_max) * 5;
        photoWidth = (int) (photoWidth / 4.5);
        // Compact mode recomputes from scratch with 6.5 tiles, so the same 980 px gives 150 px.
        if (isMin) {
            photoWidth = XVUtils.getScreenWidth() -  XVUtils.getDimensionPixelSize(R.dimen.activity_margin_max) * 5;
            photoWidth = (int) (photoWidth / 6.5);
        }
        params = new FrameLayout.LayoutParams(photoWidth, photoWidth);
        params.gravity = Gravity.CENTER;
        int margin = XVUtils.getDimensionPixelSize(R.dimen.photo_margin);
        // The ring is larger than the avatar by photo_margin on each axis, and both are centred,
        // so the extra space surrounds the avatar; e.g. 217 + 8 = 225.
        ringParams = new FrameLayout.LayoutParams(photoWidth + margin, photoWidth + margin);
        ringParams.gravity = Gravity.CENTER;
        // The username gets the avatar's width and wraps its height.
        textParams = new LinearLayout.LayoutParams(photoWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Injection must come before onCreateViewHolder inflates itemHomePremiumMore or
        // itemHomePremium.
        RInject.getInstance().inject(this);
        userBean = XApp.getInstance().getCachedUser();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_MORE) {
            View itemView = mLayoutInflater.inflate(itemHomePremiumMore, parent, false);
            // The more tile gets the same ring and avatar sizing, plus a second mask vMask1 sized
            // exactly like the avatar.
            itemView.findViewById(R.id.vMask).setLayoutParams(ringParams);
            itemView.findViewById(R.id.ivAvatar).setLayoutParams(params);
            itemView.findViewById(R.id.vMask1).setLayoutParams(params);
            TextView textView = (TextView) XVUtils.findViewById(itemView, R.id.tvTips);
            // Full mode uses 12sp tips and a visible, sized username; compact mode uses 11sp and
            // hides the username.
            if(!isMin) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                itemView.findViewById(R.id.tvUsername).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tvUsername).setLayoutParams(textParams);
            }else{
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                itemView.findViewById(R.id.tvUsername).setVisibility(View.GONE);
            }
            return new ItemMoreViewHolder(itemView);
        } else {
            View itemView = mLayoutInflater.inflate(itemHomePremium, parent, false);
            itemView.findViewById(R.id.vMask).setLayoutParams(ringParams);
            itemView.findViewById(R.id.ivAvatar).setLayoutParams(params);
            if(!isMin) {
                itemView.findViewById(R.id.tvUsername).setLayoutParams(textParams);
            }else{
                itemView.findViewById(R.id.tvUsername).setVisibility(View.GONE);
            }
            return new ItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both tile types take their profile from the same index, so the more tile still shows the
        // first profile's avatar and name.
        ProfileBean profileBean = dataList.get(position);
        if (profileBean == null) {
            return;
        }
        if (holder instanceof ItemMoreViewHolder) {
            ItemMoreViewHolder viewHolder = (ItemMoreViewHolder) holder;
            viewHolder.profileBean = profileBean;
            PhotoLoaderUtils.setPlaceholder(viewHolder.ivAvatar, profileBean.getSex() + "");
            // The thumbnail is requested at a fixed 300 by 300, whatever photoWidth is.
            PhotoLoaderUtils.setAvatar(viewHolder.ivAvatar, profileBean.getAvatarImgThumb(), 300, 300);
            // The name is set only in full mode, the only mode where that view is visible.
            if(!isMin) {
                viewHolder.tvUsername.setText(profileBean.getUserName());
            }
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.profileBean = profileBean;
            PhotoLoaderUtils.setPlaceholder(viewHolder.ivAvatar, profileBean.getSex() + "");
            PhotoLoaderUtils.setAvatar(viewHolder.ivAvatar, profileBean.getAvatarImgThumb(), 300, 300);
            if(!isMin) {
                viewHolder.tvUsername.setText(profileBean.getUserName());
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount() > 0 guards the empty list; userBean is read on each lookup for position
        // 0.
        if (getItemCount() > 0 && position == 0 && userBean.getGold() < 1) {
            return ITEM_TYPE_MORE;
        }
        return ITEM_TYPE_NORMAL;
    }

    class ItemViewHolder extends XViewHolder {

        public ProfileBean profileBean;
        @VBind
        private SimpleDraweeView ivAvatar;
        @VBind
        private TextView tvUsername;

        public ItemViewHolder(View rootView) {
            super(rootView);
        }

        /**
         * Only the avatar is clickable here; it opens the bound profile unless the tap is a fast
         * repeat or nothing is bound.
         */
        @XClick(ids = {"ivAvatar"})
        public void onClick(View v) {
            if (XVUtils.isFastClick() || profileBean == null) {
                return;
            }
            AppUtils.toProfile(mContext, profileBean);
        }
    }

    class ItemMoreViewHolder extends XViewHolder {

        public ProfileBean profileBean;
        @VBind
        private SimpleDraweeView ivAvatar;
        @VBind
        private TextView tvUsername;
        @VBind
        private TextView tvTips;

        public ItemMoreViewHolder(View rootView) {
            super(rootView);
        }

        /**
         * Any of the three views opens BillingActivity through the router; the bound profile is
         * not used.
         */
        @XClick(ids = {"ivAvatar", "tvMore", "tvUsername"})
        public void onClick(View v) {
            if (XVUtils.isFastClick()) {
                return;
            }
            RouteX.getInstance().make(mContext).build("BillingActivity").navigation();
        }
    }
}
