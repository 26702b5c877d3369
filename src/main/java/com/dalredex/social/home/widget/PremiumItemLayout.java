/*
 * Renders one profile card with an avatar, a name and age, a gender icon, a region and a like
 * button, and routes taps to the profile screen, to like or dislike calls, or to a chat.
 * Construction injects the layout id, inflates it, binds views, reads the pil_ styled attributes
 * and then sizes the mask and avatar in initUI. fillData stores the bound ProfileBean in
 * mProfileBean, which both the click handler and showLiked read. setActivity supplies the Activity
 * passed to the like and dislike calls.
 */
package com.dalredex.social.home.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.manager.AttrManager;
import com.dalredex.library.manager.IMessageManager;
import com.dalredex.library.route.RouteM;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.home.R;

public class PremiumItemLayout extends FrameLayout {

    protected Context mContext;
    private Activity mActivity;
    private ProfileBean mProfileBean;
    @RBind
    private int lytPremiumItem;

    @VBind
    private View vMask;
    @VBind
    private SimpleDraweeView ivAvatar;
    @VBind
    private ImageView tvGender;
    @VBind
    private ImageView ivGold;
    @VBind
    private TextView tvUsername;
    @VBind
    private TextView tvRegion;
    @VBind
    private View ivTips;
    @VBind
    private ImageView btnLike;

    private boolean showVip = false;
    private int maskSize, avatarSize, fontSize;

    @RBind(type = "drawable")
    protected int homeFemale;
    @RBind(type = "drawable")
    protected int homeMale;
    @RBind(type = "drawable")
    protected int icHomeLike;
    @RBind(type = "drawable")
    protected int icHomeLiked;

    public PremiumItemLayout(Context context) {
        this(context, null, -1);
    }

    public PremiumItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PremiumItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        RInject.getInstance().inject(this);
        int layoutId = lytPremiumItem;
        LayoutInflater.from(context).inflate(layoutId, this);
        XInject.getInstance().inject(this, this);

        // Defaults when an attribute is absent: mask 64dp and avatar 60dp, both converted to
        // pixels, font size 10 (applied as sp in initUI), and the VIP badge hidden.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PremiumItemLayout);
        maskSize = ta.getDimensionPixelSize(R.styleable.PremiumItemLayout_pil_mask_size, XVUtils.dip2px(64.0F));
        avatarSize = ta.getDimensionPixelSize(R.styleable.PremiumItemLayout_pil_avatar_size, XVUtils.dip2px(60.0F));
        fontSize = ta.getInteger(R.styleable.PremiumItemLayout_pil_font_size, 10);
        showVip = ta.getBoolean(R.styleable.PremiumItemLayout_pil_show_vip, false);
        ta.recycle();

        // Must follow both view binding and attribute reading, because it writes the read values
        // into the bound views.
        initUI(context);
    }
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }
    private void initUI(Context mContext) {
        this.mContext = mContext;

        // Both layout params are cast to ConstraintLayout params, so vMask and ivAvatar must sit
        // directly inside a ConstraintLayout in the inflated layout; the sizes are changed in
        // place during construction.
        ConstraintLayout.LayoutParams lps = (ConstraintLayout.LayoutParams) vMask.getLayoutParams();
        lps.width = maskSize;
        lps.height = maskSize;

        lps = (ConstraintLayout.LayoutParams) ivAvatar.getLayoutParams();
        lps.width = avatarSize;
        lps.height = avatarSize;

        tvUsername.setTextSize(Dimension.SP, fontSize);

        ivGold.setVisibility(showVip ? VISIBLE : GONE);
    }

    @XClick(ids = {"mRootViewLayout", "ivAvatar", "btnLike", "btnMessage"})
    public void onClick(View v) {
        // Ignores rapid repeated taps as judged by XVUtils.isFastClick.
        if (XVUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.mRootViewLayout || id == R.id.ivAvatar) {
            AppUtils.toProfile(mContext, mProfileBean);
        } else if (id == R.id.btnLike) {
            // The bean is captured so that, if fillData rebinds this card to another profile
            // before the request returns, the callback still updates the original bean's flag but
            // refreshes the button only while that bean is still shown.
            final ProfileBean bean = mProfileBean;
            // An isLike above zero means already liked, so the tap dislikes; zero or less leads to
            // a like.
            if (bean.getIsLike() > 0){
                AppUtils.doDislike(mContext, mActivity, bean, (call, xRes) -> {
                    bean.setIsLike(0);
                    if (bean == mProfileBean) showLiked();
                });
            }else{
                // 点击喜欢
                AppUtils.doLike(mActivity, bean, true, (call, xRes) -> {
                    bean.setIsLike(1);
                    // 显示喜欢后UI
                    if (bean == mProfileBean) showLiked();
                });
            }
        } else if (id == R.id.btnMessage) {
            // The message manager is looked up by route name; when none is returned the tap does
            // nothing.
            IMessageManager manager = (IMessageManager) RouteM.get("MessageManagerImp");
            if (manager != null){
                // The numeric user id is turned into a string by concatenation with an empty
                // string.
                manager.startChat(mContext, ""+mProfileBean.getUserId(), mProfileBean.getUserName(), null);
            }
        }
    }

    public void fillData(ProfileBean profileBean) {
        mProfileBean = profileBean;

        PhotoLoaderUtils.setPlaceholder(ivAvatar, profileBean.getSex() + "");
        PhotoLoaderUtils.setAvatar(ivAvatar, profileBean.getAvatarImgThumb());

        tvUsername.setText(profileBean.getUserName() + ", " + profileBean.getAge());

        boolean isFemale = AttrManager.Config.getInstance().isFemale(profileBean.getSex());
        tvGender.setImageResource(isFemale?homeFemale:homeMale);

        String address = AppUtils.makeRegion(profileBean);

        tvRegion.setText(address);
        // INVISIBLE rather than GONE keeps the space of the region text and tip icon when no
        // region is built.
        tvRegion.setVisibility(TextUtils.isEmpty(address) ? INVISIBLE : VISIBLE);
        ivTips.setVisibility(TextUtils.isEmpty(address) ? INVISIBLE : VISIBLE);

        showLiked();
    }

    private void showLiked(){
        // Reads the like flag of the bound bean: above zero shows the liked icon, otherwise the
        // plain one.
        btnLike.setImageResource(mProfileBean.getIsLike() > 0 ? icHomeLiked: icHomeLike);
    }
}
