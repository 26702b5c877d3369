/*
 * Builds the header of a profile screen: a horizontal photo strip, the name, region and intro
 * text, and two tag rows, one for the user's own attributes and one for what they are seeking. The
 * constructor first injects resource ids, then inflates the layout with them, then binds views,
 * and then runs initUI, which creates the photo adapter. showProfile passes the profile to the
 * adapter, starts an asynchronous photo request and fills the text and tag views. The request's
 * result is written into photosList, the same list the adapter holds, and onPhotosGot then
 * refreshes the strip. release cancels the pending request.
 */
package com.dalredex.social.genesis.profile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.GetPhotosRes;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.third.flowlayout.FlowLayout;
import com.dalredex.library.third.flowlayout.TagAdapter;
import com.dalredex.library.third.flowlayout.TagFlowLayout;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.AttrPickerUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.profile.adapter.ProfilePhotoAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ProfileTopLayout extends FrameLayout {
    // 照片内容区域的高宽比例
    private final static float PHOTO_H_RATIO = 1.35f;
    /**
     * Used three ways: to split the screen width when sizing the strip, as the count above which
     * the next button appears, and as the index that button scrolls to.
     */
    private final static int PHOTO_CNT_LIMIT = 5;
    /**
     * Resource ids filled in by RInject; they must be set before the layout can be inflated.
     */
    @RBind
    private int lytProfileTop;
    @RBind
    private int itemIconAttr;
    @RBind(type = "drawable")
    protected int homeFemale;
    @RBind(type = "drawable")
    protected int homeMale;

    /**
     * Views bound by XInject after inflation; they are null until the constructor's inject call
     * has run.
     */
    @VBind
    private RecyclerView mPhotoLayout;
    @VBind
    private TagFlowLayout flBasic;  // 我的信息
    @VBind
    private ViewGroup mBasicInfoLayout;
    @VBind
    private TagFlowLayout flFilters; // 过滤条件
    @VBind
    private View btnNext;   // 展示照片
    @VBind
    private TextView tvUsername;    // 用户名
    @VBind
    private TextView tvRegion;      // 区域
    @VBind
    private TextView tvAboutMe;      // 介绍
    @VBind
    private View vMask; // 占位，高度随基本信息区调整
    @VBind
    private View btnMoments; // 好友圈

    protected LayoutInflater mLayoutInflater;
    protected ProfileBean mProfileBean;
    protected Context mContext;
    /**
     * Shares the photosList instance, so the list is changed in place and then notified, never
     * replaced.
     */
    private ProfilePhotoAdapter photoAdapter;

    // 基本信息，最多可存四个属性，age height marriage education
    protected List<String> basicAttrList = new ArrayList<>();
    // 期望选项
    protected List<String> seekingAttrList = new ArrayList<>();
    protected List<PhotoBean> photosList = new ArrayList<>();
    /**
     * Holds only the most recent photo request, which is the one release can cancel.
     */
    private Call<GetPhotosRes> getPhotosCall;
    protected boolean isBlockedByMe = false;  // 是否屏蔽Ta

    public ProfileTopLayout(@NonNull Context context) {
        this(context, null);
    }

    public ProfileTopLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ProfileTopLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RInject.getInstance().inject(this);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(context).inflate(lytProfileTop, this);
        XInject.getInstance().inject(this, this);

        mContext = context;
        initUI();
    }

    /**
     * initUI creates the adapter during construction, so calling this after the constructor
     * reaches it; a null manager is ignored.
     */
    public void setFragmentManager(FragmentManager fm) {
        if (fm != null && photoAdapter != null) {
            photoAdapter.setFragmentManager(fm);
        }
    }

    public void setBlockedByMe(boolean isBlockedByMe) {
        this.isBlockedByMe = isBlockedByMe;
    }

    protected void initUI() {
        mLayoutInflater = LayoutInflater.from(mContext);

        // Runs once at the first layout pass and then removes itself. It sizes vMask so that the
        // mask plus the info block fill a box screenWidth × 1.35 tall. Example: on a 1080 px wide
        // screen the box is 1458 px; with a 400 px info block the mask becomes 1058. If the info
        // block's height changes later, the mask is not resized.
        mBasicInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBasicInfoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = mBasicInfoLayout.getMeasuredHeight();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)(XVUtils.getScreenWidth() * PHOTO_H_RATIO) - height);
                vMask.setLayoutParams(layoutParams);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mPhotoLayout.setLayoutManager(layoutManager);

        FrameLayout.LayoutParams layoutParams;
        int mRealPaddingSize = XVUtils.getDimensionPixelSize(com.dalredex.social.genesis.R.dimen.activity_margin_max);
        // Example with a 1080 px screen and a 40 px margin: (1080 − 200) / 5 = 176, so the strip
        // is 1080 − 176 − 80 = 824 px wide. This leaves part of the next photo visible at the
        // edge.
        int mQuarterPadding = (XVUtils.getScreenWidth() - mRealPaddingSize * PHOTO_CNT_LIMIT) / PHOTO_CNT_LIMIT;
        int width = XVUtils.getScreenWidth() - mQuarterPadding - mRealPaddingSize * 2;
        int height = -2;    //即wrap_content
        layoutParams = new FrameLayout.LayoutParams(width, height);
        mPhotoLayout.setLayoutParams(layoutParams);

        photoAdapter = new ProfilePhotoAdapter(mContext, photosList);
        mPhotoLayout.setAdapter(photoAdapter);
    }

    /**
     * With a null profile, the adapter receives null and the three steps below return early, so
     * the current contents stay on screen.
     */
    public void showProfile(ProfileBean profile) {
        this.mProfileBean = profile;

        if (photoAdapter != null) {
            // 将资料传给photoAdapter
            photoAdapter.setProfileBean(mProfileBean);
        }

        getPhotoList();
        initBasic();
        initSeeking();
    }

    private void getPhotoList() {
        if (mProfileBean == null) {
            return;
        }

        getPhotosCall = IClient.getPhotoList(mProfileBean.getUserId());
        getPhotosCall.enqueue(new XHCallBack<GetPhotosRes>() {
            @Override
            public void onSuccess(Call<GetPhotosRes> call, GetPhotosRes res) {
                // A null or empty result clears the photos already shown, and the adapter is still
                // refreshed.
                photosList.clear();
                // When the result is null or empty, the list is already cleared, so the strip ends
                // up empty and the adapter is still refreshed.
                if (res != null && res.getResult() != null && !res.getResult().isEmpty()) {
                    photosList.addAll(res.getResult());
                }
                onPhotosGot();
            }
        });
    }

    /**
     * The first call is unguarded: photoAdapter is always set during construction.
     */
    protected void onPhotosGot() {
        photoAdapter.notifyDataSetChanged();
        // The next button is shown only when there are more than PHOTO_CNT_LIMIT photos.
        btnNext.setVisibility(photosList != null && photosList.size() > PHOTO_CNT_LIMIT ? VISIBLE : GONE);
    }

    protected void initBasic() {
        if (mProfileBean == null) {
            return;
        }

        tvUsername.setText(mProfileBean.getUserName());

        String region = AppUtils.makeRegion(mProfileBean);
        tvRegion.setText(TextUtils.isEmpty(region) ? XVUtils.getString(com.dalredex.social.genesis.R.string.label_location_disabled) : region);
        if (!TextUtils.isEmpty(mProfileBean.getInfo())) {
            tvAboutMe.setText(mProfileBean.getInfo());
            tvAboutMe.setVisibility(VISIBLE);
        } else {
            tvAboutMe.setVisibility(GONE);
        }

        initAttrLayout();
    }

    /**
     * Must only be called with a non-null profile; initBasic checks this first. Age is always
     * added, so it is tag 0 and gets the icon. Height, marital status and education are each added
     * only when greater than zero.
     */
    protected void initAttrLayout() {
        basicAttrList.clear();

        // 年龄
        basicAttrList.add(mProfileBean.getAge() + "");

        // 身高
        if (mProfileBean.getHeight() > 0) {
            basicAttrList.add(AttrPickerUtils.getValue(9, mProfileBean.getHeight()));
        }

        // 婚姻状况
        if (mProfileBean.getMaritalStatus() > 0) {
            basicAttrList.add(AttrPickerUtils.getValue(11, mProfileBean.getMaritalStatus()));
        }

        // 学历
        if (mProfileBean.getEducation() > 0) {
            basicAttrList.add(AttrPickerUtils.getValue(12, mProfileBean.getEducation()));
        }

        // hasIcon true puts the icon and tips on the first tag; isRainbow false keeps the layout's
        // default colours.
        TagAdapter<String> tagAdapter = makeTagAdapter(flBasic, basicAttrList, true, false);
        flBasic.setAdapter(tagAdapter);
    }

    /**
     * Builds up to five tags in a fixed order: seek, age range, height range, marital status,
     * interested. A missing or empty field is skipped, so later tags shift to lower positions.
     */
    protected void initSeeking() {
        if (mProfileBean == null) {
            return;
        }

        seekingAttrList.clear();
        // 期望
        if (mProfileBean.getSeek() != null && mProfileBean.getSeek().length > 0) {
            seekingAttrList.add(AttrPickerUtils.getValue(13, mProfileBean.getSeek()));
        }

        // 年龄
        if (!TextUtils.isEmpty(mProfileBean.getAgeRange())) {
            seekingAttrList.add(mProfileBean.getAgeRange());
        }

        // 身高
        if (!TextUtils.isEmpty(mProfileBean.getHeightRange())) {
            // Expects "min-max" in the numeric form that getValue takes; for example, "160-180"
            // becomes two looked-up labels joined with "-". A value without a dash adds nothing,
            // parts beyond the second are ignored, and a non-numeric part makes Integer.parseInt
            // throw NumberFormatException.
            String[] heightRangeStr = mProfileBean.getHeightRange().split("-");
            // 大于一条数据
            if (heightRangeStr.length >= 2) {
                String minHeight = AttrPickerUtils.getValue(9, Integer.parseInt(heightRangeStr[0]));
                String maxHeight = AttrPickerUtils.getValue(9, Integer.parseInt(heightRangeStr[1]));
                seekingAttrList.add(minHeight + "-" + maxHeight);
            }
        }

        // 婚姻状况
        if (mProfileBean.getMaritalStatusRange() != null && mProfileBean.getMaritalStatusRange().length > 0) {
            seekingAttrList.add(AttrPickerUtils.getValue(11, mProfileBean.getMaritalStatusRange()));
        }

        // 感兴趣的选项
        if (mProfileBean.getInterested() != null && mProfileBean.getInterested().length > 0) {
            seekingAttrList.add(AttrPickerUtils.getValue(2, mProfileBean.getInterested()));
        }

        TagAdapter<String> tagAdapter = makeTagAdapter(flFilters, seekingAttrList, false, true);
        flFilters.setAdapter(tagAdapter);
    }

    /**
     * Each tag view is inflated from itemIconAttr without being attached; the flow layout adds it.
     * The icon always uses the homeFemale drawable.
     */
    private TagAdapter<String> makeTagAdapter(TagFlowLayout flowLayout, List<String> tags,
                                              boolean hasIcon, boolean isRainbow) {
        return new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View itemView = mLayoutInflater.inflate(itemIconAttr, flowLayout, false);
                ImageView ivIcon = (ImageView) XVUtils.findViewById(itemView, com.dalredex.social.genesis.R.id.ivOption);
                TextView tvTips = (TextView) XVUtils.findViewById(itemView, com.dalredex.social.genesis.R.id.tvTips);
                if (position == 0 && hasIcon) {
                    ivIcon.setVisibility(VISIBLE);

                    ivIcon.setImageResource(homeFemale);
                    tvTips.setVisibility(VISIBLE);
                } else {
                    ivIcon.setVisibility(GONE);
                    tvTips.setVisibility(GONE);
                }
                TextView tvOption = (TextView) XVUtils.findViewById(itemView, com.dalredex.social.genesis.R.id.tvOption);
                tvOption.setText(s);
                if (isRainbow) {
                    // The background and text colour are looked up by name from the position, so
                    // position 2 resolves "tag_border_2" and "tag_text_color_2". With at most five
                    // seeking tags, positions run from 0 to 4.
                    itemView.setBackgroundResource(XVUtils.getResId("tag_border" + "_" + position, "drawable"));
                    tvOption.setTextColor(XVUtils.getColor(XVUtils.getResId("tag_text_color" + "_" + position, "color")));
                }

                return itemView;
            }
        };
    }

    public void displayMoments(boolean isVisible) {
        // INVISIBLE keeps the button's space in the layout, so hiding it does not shift the views
        // around it.
        btnMoments.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * Bound to btnNext through the XClick annotation. Rapid repeat taps are dropped. With more
     * than five photos it jumps the strip to index 5, the sixth photo; otherwise it does nothing.
     */
    @XClick(ids = "btnNext")
    public void onClick(View view) {
        if (XVUtils.isFastClick()) {
            return;
        }

        if (photosList.isEmpty() || photosList.size() <= PHOTO_CNT_LIMIT) {
            return;
        }
        mPhotoLayout.scrollToPosition(PHOTO_CNT_LIMIT);
    }

    /**
     * Cancels the outstanding photo request, if one was started, when the owning screen is done
     * with this view.
     */
    public void release() {
        if (getPhotosCall != null) {
            getPhotosCall.cancel();
        }
    }
}
