/*
 * Shows the cached user's own profile header: avatar, region, an about-me editor, basic-attribute
 * tags, seeking tags, a three-column photo grid and red-dot counters for visitors and likes. The
 * constructor injects resources, inflates the layout, binds views, starts the photo-list request
 * and registers on the event bus. The host then calls setFragmentManager and setActivity, which
 * the dialogs and navigation use, and showProfile, which sets mProfileBean; initSeeking and the
 * edit, save and bus handlers read mProfileBean without checking it. Basic edits are staged in
 * editProfile and copied into mProfileBean only after the server accepts them. release cancels
 * pending calls and unregisters from the bus.
 */
package com.dalredex.social.genesis.profile.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.isseiaoki.simplecropview.CropImageView;
import com.dalredex.api.IClient;
import com.dalredex.api.model.NoticeBean;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetNoticesRes;
import com.dalredex.api.response.GetPhotosRes;
import com.dalredex.api.response.PostPhotoRes;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.AttrPickDialog;
import com.dalredex.library.dialog.UploadPhotoDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.manager.AttrManager;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.model.EntryBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.OnMineNoticeEvent;
import com.dalredex.library.rxbus.event.PhotoUploadSuccessEvent;
import com.dalredex.library.rxbus.event.ProfilesUpdateEvent;
import com.dalredex.library.third.flowlayout.FlowLayout;
import com.dalredex.library.third.flowlayout.TagAdapter;
import com.dalredex.library.third.flowlayout.TagFlowLayout;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.AttrPickerUtils;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.ScreenUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.dialog.AgePickDialog;
import com.dalredex.social.genesis.dialog.SeekingDialog;
import com.dalredex.social.genesis.profile.adapter.MinePhotoAdapter;
import com.dalredex.social.genesis.widget.AttrTitleLayout;
import com.dalredex.social.genesis.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 我的顶部布局
 */
public class MineTopLayout extends FrameLayout implements AttrTitleLayout.OnOperateListener, AgePickDialog.OnAgePickedListener {
    /**
     * Values stored under R.id.tag_operate_type on each basic tag; the tag click listener ignores
     * a tag holding OPERATE_TYPE_NULL, whose toString is "-1".
     */
    private static final int OPERATE_TYPE_NULL = -1;
    private static final int OPERATE_TYPE_EDIT = 1;

    @VBind protected EditText tvAboutMe;
    @VBind private AttrTitleLayout tvAboutMeLabel;
    @VBind private SimpleDraweeView ivAvatar;
    @VBind private TextView tvRedDotLeft;
    @VBind private TextView tvLikesMe;
    @VBind private TextView tvRedDotRight;
    @VBind private TextView tvRegion;
    @VBind private AttrTitleLayout tvBasic;
    @VBind private ProgressView mProgressBar;
    @VBind private TagFlowLayout flBasic;
    @VBind private TagFlowLayout flFilters;
    @VBind private RecyclerView mPhotoLayout;
    @VBind private View ivPhotosEmpty;
    @VBind private ViewGroup lytEmpty;

    @RBind(type = "drawable") private int bgNull;
    @RBind(type = "drawable") private int shapeEditBg;
    @RBind(type = "drawable") private int icTagEdit;
    @RBind private int itemAttr;
    @RBind private int lytMineTop;

    protected Context mContext;
    /**
     * Rebuilt by initBasic with five entries in a fixed order; the tag click listener maps a tag's
     * position back to its key through this list.
     */
    protected List<EntryBean> basicAttrList = new ArrayList<>();
    /**
     * Display labels for the seeking tags, rebuilt from mProfileBean by initSeeking.
     */
    protected List<String> seekingAttrList = new ArrayList<>();
    /**
     * The list handed to MinePhotoAdapter; refreshed by getPhotoList and appended to by
     * httpUploadPhoto, and its emptiness decides whether the grid or the empty view shows.
     */
    protected List<PhotoBean> photosList = new ArrayList<>();

    protected LayoutInflater mLayoutInflater;
    private Drawable tagEditDrawable;
    protected ProfileBean mProfileBean;
    /**
     * Working copy for a basic-info edit: seeded from mProfileBean in onEditClick, changed by the
     * pickers, and sent by httpUpdateBasic.
     */
    private ProfileBean editProfile = new ProfileBean();
    private FragmentManager fragmentManager;
    private Activity mActivity;
    /**
     * The age tag that was clicked, kept so onAgePicked knows which view to update; it stays null
     * until an age tag is clicked in edit mode.
     */
    private TextView tvOptionAge;

    protected MinePhotoAdapter photoAdapter;
    /**
     * The photo and notice calls are kept so release can cancel them.
     */
    private Call<GetPhotosRes> getPhotosCall;
    protected Call<GetNoticesRes> getNoticesCall;

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * A null manager is ignored, keeping any earlier one; the adapter exists by now because the
     * constructor built it.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        this.fragmentManager = fragmentManager;
        photoAdapter.setFragmentManager(fragmentManager);
    }

    public MineTopLayout(Context context) {
        this(context, null);
    }

    /**
     * Passes -1 as defStyleAttr to the three-argument constructor.
     */
    public MineTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * RInject must run before the inflate because lytMineTop is one of its injected ids, and
     * XInject must run after it so the views it binds already exist. The isRegistered check keeps
     * the bus from registering this view twice.
     */
    public MineTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RInject.getInstance().inject(this);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(lytMineTop, this);
        XInject.getInstance().inject(this, this);
        this.mContext = context;
        initUI();
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    /**
     * 初始化页面
     */
    private void initUI() {
        // The photo request is enqueued before the grid and adapter are set up; its result arrives
        // asynchronously through onPhotoListGot.
        mLayoutInflater = LayoutInflater.from(mContext);
        getPhotoList();
        tvAboutMe.setEnabled(false);
        initAttrLayout();
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mPhotoLayout.setLayoutManager(manager);
        makePhotoAdapter();
        photoAdapter.setProfileId(XApp.getInstance().getCachedUser().getUserId());
        // After a delete the grid is redrawn first, then onPicDeleted swaps in the empty view if
        // photosList is now empty.
        photoAdapter.setPicDeleteListener((imgId, position) -> {
            photoAdapter.notifyDataSetChanged();
            onPicDeleted();
        });
        mPhotoLayout.setAdapter(photoAdapter);
    }

    /**
     * Hook so a subclass can supply a different adapter over the same photosList.
     */
    protected void makePhotoAdapter() {
        photoAdapter = new MinePhotoAdapter(mContext, photosList);
    }

    /**
     * With an empty list the placeholder shows and the grid is hidden; otherwise the reverse.
     */
    protected void onPicDeleted() {
        ivPhotosEmpty.setVisibility(photosList.isEmpty() ? VISIBLE : GONE);
        mPhotoLayout.setVisibility(photosList.isEmpty() ? GONE : VISIBLE);
    }

    protected void initAttrLayout() {
        tvAboutMeLabel.setTitle(R.string.label_about_me);
        // onEditClick and onSaveClick branch on these same values: 1 for the about-me section and
        // 2 for basic info.
        tvAboutMeLabel.setType(1);
        tvAboutMeLabel.setListener(this);
        tvBasic.setTitle(R.string.label_basic_info);
        tvBasic.setType(2);
        tvBasic.setListener(this);
    }

    /**
     * 设置进度
     */
    public void setProgress() {
        // The progress value is fixed at 80 and does not depend on the profile.
        mProgressBar.setCurrentCount(80.0F);
    }

    /**
     * 获取相册列表
     */
    protected void getPhotoList() {
        // Without a cached user no request is made and the empty-state views keep their layout
        // defaults.
        CUserBean user = XApp.getInstance().getCachedUser();
        if (user == null) {
            return;
        }
        getPhotosCall = IClient.getPhotoList(user.getUserId());
        getPhotosCall.enqueue(new XHCallBack<GetPhotosRes>() {
            @Override
            public void onSuccess(Call<GetPhotosRes> call, GetPhotosRes res) {
                // The list is replaced only when the server returns at least one photo; an empty
                // result keeps the current items, yet onPhotoListGot still runs.
                if (res != null && res.getResult() != null && !res.getResult().isEmpty()) {
                    photosList.clear();
                    photosList.addAll(res.getResult());
                }
                onPhotoListGot();
            }
        });
    }

    /**
     * 照片获取完成
     */
    protected void onPhotoListGot() {
        ivPhotosEmpty.setVisibility(photosList.isEmpty() ? VISIBLE : GONE);
        mPhotoLayout.setVisibility(photosList.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * 获取我的消息数
     */
    public void httpGetNotices() {
        // On success the counts go to onNoticeGot, and an OnMineNoticeEvent is posted so other
        // subscribers update their counters too.
        getNoticesCall = IClient.getMineRecordCnt();
        getNoticesCall.enqueue(new XHCallBack<GetNoticesRes>() {
            @Override
            public void onSuccess(Call<GetNoticesRes> call, GetNoticesRes res) {
                if (res != null && res.getResult() != null) {
                    NoticeBean notice = res.getResult();
                    onNoticeGot(notice.getLikeTotal(), notice.getVisitTotal());
                    XEventBus.getInstance().post(new OnMineNoticeEvent(notice.getLikeTotal(), notice.getVisitTotal()));
                }
            }
        });
    }

    /**
     * 消息获取完成
     */
    protected void onNoticeGot(int likeNum, int visitorNum) {
        // The left dot shows the visitor count and the right one the like count, and a count of
        // zero or less hides its dot. For example likeNum 3 and visitorNum 0 show "3" on the right
        // and hide the left.
        if (visitorNum > 0) {
            tvRedDotLeft.setText(visitorNum + "");
            tvRedDotLeft.setVisibility(VISIBLE);
        } else {
            tvRedDotLeft.setVisibility(GONE);
        }
        if (likeNum > 0) {
            tvRedDotRight.setText(likeNum + "");
            tvRedDotRight.setVisibility(VISIBLE);
        } else {
            tvRedDotRight.setVisibility(GONE);
        }
    }

    public void showProfile(ProfileBean profile) {
        mProfileBean = profile;
        // The placeholder is set before the avatar load so it shows while the thumbnail is
        // fetched.
        PhotoLoaderUtils.setPlaceholder(ivAvatar, "1");
        PhotoLoaderUtils.setAvatar(ivAvatar, profile.getAvatarImgThumb());
        String region = AppUtils.makeRegion(profile);
        // An empty region string falls back to the location-disabled label.
        tvRegion.setText(TextUtils.isEmpty(region) ? XVUtils.getString(R.string.label_location_disabled) : region);
        setAbout(profile.getInfo());
        // The basic tags are built read-only; only onEditClick rebuilds them editable.
        initBasic(false);
        initSeeking();
        initPhotoList();
    }

    /**
     * 显示vip信息，默认不处理
     */
    public void showVIPInfo(int vip, String vipTime) {

    }

    /**
     * About Me
     */
    protected void setAbout(String info) {
        if (!TextUtils.isEmpty(info)) {
            ProfileBean.InfoBean infoBean = new Gson().fromJson(info, ProfileBean.InfoBean.class);
            tvAboutMe.setText(infoBean.getContent());
            showAboutStatus(infoBean.getStatus());
        }
    }

    /**
     * Status 1 shows the pending tip and 2 the rejected tip; any other value clears it.
     * httpUpdateAbout stores status 1 after a save.
     */
    protected void showAboutStatus(int status) {
        if (status == 1) {
            tvAboutMeLabel.showTips(XVUtils.getString(R.string.label_pending));
        } else if (status == 2) {
            tvAboutMeLabel.showTips(XVUtils.getString(R.string.label_reject));
        } else {
            tvAboutMeLabel.showTips("");
        }
    }

    /**
     * 初始化基础信息
     *
     * @param editable 处于编辑状态
     */
    protected void initBasic(boolean editable) {
        // Without a profile the old tags stay as they are. Every call rebuilds basicAttrList and
        // replaces the adapter, so it is also how edit mode is turned on and off.
        if (mProfileBean == null) {
            return;
        }
        tagEditDrawable = XVUtils.getDrawable(icTagEdit);
        basicAttrList.clear();
        EntryBean entryBean = new EntryBean();
        entryBean.setKey("gender");
        entryBean.setValue(mProfileBean.getSex());
        basicAttrList.add(entryBean);
        EntryBean entryBean2 = new EntryBean();
        entryBean2.setKey("age");
        entryBean2.setValue(mProfileBean.getAge());
        basicAttrList.add(entryBean2);
        EntryBean entryBean3 = new EntryBean();
        entryBean3.setKey("height");
        entryBean3.setValue(mProfileBean.getHeight());
        basicAttrList.add(entryBean3);
        EntryBean entryBean4 = new EntryBean();
        entryBean4.setKey("marital_status");
        entryBean4.setValue(mProfileBean.getMaritalStatus());
        basicAttrList.add(entryBean4);
        EntryBean entryBean5 = new EntryBean();
        entryBean5.setKey("education");
        entryBean5.setValue(mProfileBean.getEducation());
        basicAttrList.add(entryBean5);
        TagAdapter basicAdapter = new TagAdapter<EntryBean>(basicAttrList) {
            @Override
            public View getView(FlowLayout parent, int position, EntryBean value) {
                TextView tvOption = (TextView) mLayoutInflater.inflate(itemAttr, flBasic, false);
                // Every value is parsed as an int, age included. Age is shown as its number, while
                // each other key is an index turned into a label by AttrPickerUtils.getValue with
                // the type code 1, 9, 11 or 12. pickAttr and onAttrPicked use the same codes; for
                // example height 5 displays getValue(9, 5).
                int index = Integer.parseInt(value.getValue().toString());
                if (value.getKey().equals("age")) {
                    tvOption.setText(value.getValue().toString());
                } else if (value.getKey().equals("gender")) {
                    tvOption.setText(AttrPickerUtils.getValue(1, index));
                } else if (value.getKey().equals("height")) {
                    tvOption.setText(AttrPickerUtils.getValue(9, index));
                } else if (value.getKey().equals("marital_status")) {
                    tvOption.setText(AttrPickerUtils.getValue(11, index));
                } else if (value.getKey().equals("education")) {
                    tvOption.setText(AttrPickerUtils.getValue(12, index));
                }
                // The edit flag is stored on the view so the shared click listener can tell
                // read-only tags from editable ones.
                tvOption.setTag(R.id.tag_operate_type, editable ? OPERATE_TYPE_EDIT : OPERATE_TYPE_NULL);
                // The background is chosen by position, so the five basic tags use drawables
                // tag_bg_0 through tag_bg_4.
                tvOption.setBackgroundResource(XVUtils.getResId("tag_bg_" + position, "drawable"));
                // In edit mode each tag gets the edit icon at its end; otherwise any icon is
                // removed.
                tvOption.setCompoundDrawablesWithIntrinsicBounds(null, null, editable ? tagEditDrawable : null, null);
                return tvOption;
            }
        };
        flBasic.setAdapter(basicAdapter);
        // The listener always returns true. A tag with no operate type, or with -1 from read-only
        // mode, is ignored, so clicks only act after onEditClick type 2.
        flBasic.setOnTagClickListener((view, mPosition, parent) -> {
            TextView flagView = (TextView) XVUtils.findViewById(view, R.id.tvOption);
            Object operateType = flagView.getTag(R.id.tag_operate_type);
            if (operateType == null) {
                return true;
            }
            if (TextUtils.isEmpty(operateType.toString()) || operateType.toString().equals("-1")) {
                return true;
            }
            onBasicAttrEdit(flagView, basicAttrList.get(mPosition).getKey().toString());
            return true;
        });
    }

    /**
     * 不同的字段进行不同的处理
     */
    private void onBasicAttrEdit(TextView tvOptionAge, String attr) {
        // Age opens AgePickDialog seeded from editProfile, and its result comes back through
        // onAgePicked. The other keys open AttrPickDialog with the preselection built from
        // mProfileBean, the last saved values.
        if (attr.equals("age")) {
            this.tvOptionAge = tvOptionAge;
            AgePickDialog dialog = AgePickDialog.newInstance(editProfile.getAge());
            dialog.setListener(this);
            dialog.show(fragmentManager, "AgePickDialog");
        } else if (attr.equals("gender")) {
            String selectedValue = AttrPickerUtils.makeSelectedStr(mProfileBean.getSex());
            pickAttr(tvOptionAge, R.string.label_gender, 1, selectedValue);
        } else if (attr.equals("height")) {
            String selectedValue = AttrPickerUtils.makeSelectedStr(mProfileBean.getHeight());
            pickAttr(tvOptionAge, R.string.label_height, 9, selectedValue);
        } else if (attr.equals("marital_status")) {
            String selectedValue = AttrPickerUtils.makeSelectedStr(mProfileBean.getMaritalStatus());
            pickAttr(tvOptionAge, R.string.label_marital_status, 11, selectedValue);
        } else if (attr.equals("education")) {
            String selectedValue = AttrPickerUtils.makeSelectedStr(mProfileBean.getEducation());
            pickAttr(tvOptionAge, R.string.label_education, 12, selectedValue);
        }
    }

    /**
     * seeking
     */
    protected void initSeeking() {
        // Builds up to four labels in order: seek (type 13), the raw age range, the height range
        // and interested (type 2). An empty or absent field adds nothing.
        seekingAttrList.clear();
        if (mProfileBean.getSeek() != null && mProfileBean.getSeek().length > 0) {
            seekingAttrList.add(AttrPickerUtils.getValue(13, mProfileBean.getSeek()));
        }
        if (!TextUtils.isEmpty(mProfileBean.getAgeRange())) {
            seekingAttrList.add(mProfileBean.getAgeRange());
        }
        if (!TextUtils.isEmpty(mProfileBean.getHeightRange())) {
            // The height range is "min-max" in height-table indexes, and a string with fewer than
            // two parts is skipped. The upper index is capped at the table length: "3-20" with 15
            // heights looks up getValue(9, 3) and getValue(9, 15).
            String[] range = mProfileBean.getHeightRange().split("-");
            if (range.length >= 2) {
                String min = AttrPickerUtils.getValue(9, Integer.parseInt(range[0]));
                int heightLength = AttrManager.getDataArray(9).length;
                String max = AttrPickerUtils.getValue(9, Integer.parseInt(range[1]) < heightLength ? Integer.parseInt(range[1]) : heightLength);
                seekingAttrList.add(min + "-" + max);
            }
        }
        if (mProfileBean.getInterested() != null && mProfileBean.getInterested().length > 0) {
            seekingAttrList.add(AttrPickerUtils.getValue(2, mProfileBean.getInterested()));
        }
        // Seeking tags get no operate type and no click listener; seeking is edited through
        // SeekingDialog from onClick.
        TagAdapter filterAdapter = new TagAdapter<String>(seekingAttrList) {
            @Override
            public View getView(FlowLayout parent, int position, String value) {
                TextView tvOption = (TextView) mLayoutInflater.inflate(itemAttr, flFilters, false);
                tvOption.setText(value);
                tvOption.setBackgroundResource(XVUtils.getResId("tag_bg_" + position, "drawable"));
                return tvOption;
            }
        };
        flFilters.setAdapter(filterAdapter);
    }

    /**
     * 编辑属性
     */
    protected void pickAttr(TextView tvOption, int title, int type, String selectedStr) {
        AttrPickDialog dialog = AttrPickDialog.newInstance(XVUtils.getString(title), type, selectedStr, false);
        // The dialog's own type argument is ignored; the type passed to pickAttr decides which
        // editProfile field changes.
        dialog.setListener((mType, values, options) -> {
            onAttrPicked(tvOption, type, values, options);
        });
        dialog.show(fragmentManager, "AttrPickDialog");
    }

    /**
     * The tag always shows the new label. Only types 1, 9, 11 and 12 write values[0] into
     * editProfile; other types change the text alone.
     */
    public void onAttrPicked(TextView tvOption, int type, int[] values, String newOptions) {
        tvOption.setText(newOptions);
        if (type == 1) {
            editProfile.setSex(values[0]);
        } else if (type == 9) {
            editProfile.setHeight(values[0]);
        } else if (type == 11) {
            editProfile.setMaritalStatus(values[0]);
        } else if (type == 12) {
            editProfile.setEducation(values[0]);
        }
    }

    /**
     * 顶部朋友动态是否为空
     */
    public void showMomentsEmpty(boolean isEmpty) {
        lytEmpty.setVisibility(isEmpty ? VISIBLE : GONE);
    }

    @Override
    public void onEditClick(View v, int type) {
        // Type 1 turns the about-me text into an editable field. Type 2 resets editProfile to the
        // saved values before rebuilding the tags in edit mode, so earlier unsaved picks are
        // dropped.
        if (type == 1) {
            tvAboutMe.setBackgroundResource(shapeEditBg);
            tvAboutMe.setEnabled(true);
            tvAboutMe.requestFocus();
        } else if (type == 2) {
            editProfile.setSex(mProfileBean.getSex());
            editProfile.setAge(mProfileBean.getAge());
            editProfile.setHeight(mProfileBean.getHeight());
            editProfile.setMaritalStatus(mProfileBean.getMaritalStatus());
            editProfile.setEducation(mProfileBean.getEducation());
            initBasic(true);
        }
    }

    @Override
    public void onSaveClick(View v, int type) {
        // Saving about-me always leaves edit mode and hides the keyboard, even when no request is
        // sent.
        if (type == 1) {
            tvAboutMe.setBackgroundResource(bgNull);
            tvAboutMe.setEnabled(false);
            tvAboutMe.clearFocus();
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            String aboutMe = tvAboutMe.getText().toString();
            // The request goes out when the text differs from the stored content, which is empty
            // when no info is stored.
            if (!aboutMe.equals(getStoredAboutContent())) {
                httpUpdateAbout(aboutMe);
            }
        } else if (type == 2) {
            // Basic info is sent on every save, changed or not.
            httpUpdateBasic();
        }
    }

    /**
     * On success all five fields are copied into mProfileBean and the tags go back to read-only.
     * On error only the message is shown; the tags stay editable and editProfile keeps the picks.
     */
    private void httpUpdateBasic() {
        IClient.updateProfileBasic(editProfile).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes res) {
                XToast.textToast(R.string.tips_update_succeeded);
                mProfileBean.setSex(editProfile.getSex());
                mProfileBean.setAge(editProfile.getAge());
                mProfileBean.setHeight(editProfile.getHeight());
                mProfileBean.setMaritalStatus(editProfile.getMaritalStatus());
                mProfileBean.setEducation(editProfile.getEducation());
                initBasic(false);
            }

            @Override
            public void onError(BaseRes res) {
                if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                    XToast.textToast(res.getMsg());
                }
            }
        });
    }

    /**
     * Returns an empty string when info is empty or its parsed bean or content is null, so callers
     * can compare with equals directly.
     */
    private String getStoredAboutContent() {
        String info = mProfileBean.getInfo();
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        ProfileBean.InfoBean infoBean = new Gson().fromJson(info, ProfileBean.InfoBean.class);
        return infoBean == null || infoBean.getContent() == null ? "" : infoBean.getContent();
    }

    private void httpUpdateAbout(String aboutMeStr) {
        IClient.updateAboutMe(aboutMeStr).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes res) {
                // The sent text becomes the stored content, so the next save compares against it.
                ProfileBean.InfoBean saved = new ProfileBean.InfoBean();
                saved.setContent(aboutMeStr);
                // Status 1 is what showAboutStatus reads as pending, matching the tip shown on the
                // next line.
                saved.setStatus(1);
                mProfileBean.setInfo(new Gson().toJson(saved));
                tvAboutMeLabel.showTips(XVUtils.getString(R.string.label_pending));
                XToast.textToast(R.string.tips_update_succeeded);
            }

            @Override
            public void onError(BaseRes res) {
                // On failure the editor reverts to the stored content, or clears when none is stored.
                tvAboutMe.setText(getStoredAboutContent());
                if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                    XToast.textToast(res.getMsg());
                }
            }
        });
    }

    /**
     * 头像
     */
    @XClick(
            ids = {"ivAvatar", "btnUploadPhoto"}
    )
    public void onAvatarClick(View v) {
        // The fast-click guard stops repeated taps from opening more than one dialog.
        if (XVUtils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        // Upload type 1 marks an avatar; onPhotoUploaded branches on the same value when the
        // upload event comes back.
        bundle.putInt("upload_type", 1);
        bundle.putSerializable("arg_crop_mode", getAvatarCropMode());
        UploadPhotoDialog dialog = UploadPhotoDialog.newInstance(bundle);
        dialog.show(fragmentManager, "UploadPhotoDialog");
    }

    /**
     * 头像剪切模式
     */
    protected CropImageView.CropMode getAvatarCropMode() {
        return CropImageView.CropMode.SQUARE;
    }

    @XClick(
            ids = {"tvVisitors", "tvViewed", "tvLikesMe", "tvILiked", "tvSeeking"}
    )
    public void onClick(View v) {
        if (XVUtils.isFastClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.tvVisitors || i == R.id.tvViewed) {// 最近访客、最近浏览
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_tab", i == R.id.tvVisitors ? 9 : 10);
            RouteX.getInstance().make(mActivity).build("RecordsActivity").with(bundle).navigation();
        } else if (i == R.id.tvLikesMe || i == R.id.tvILiked) {// 谁喜欢我、我喜欢的
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_tab", i == R.id.tvILiked ? 8 : 7);
            RouteX.getInstance().make(mActivity).build("RecordsActivity").with(bundle).navigation();
        } else if (i == R.id.tvSeeking) {// seeking
            // SeekingDialog gets the live mProfileBean; later seeking changes come back through
            // onProfilesUpdate.
            SeekingDialog.newInstance(mProfileBean).show(fragmentManager, "SeekingDialog");
        }
    }

    @XClick(
            ids = {"btnAdd"}
    )
    public void onPhotoAddClick(View v) {
        if (XVUtils.isFastClick()) {
            return;
        }
        // At nine or more photos a limit toast is shown instead of the picker.
        if (photosList != null && photosList.size() >= 9) {
            XToast.textToast(R.string.tips_upload_limit);
            return;
        }
        Bundle bundle = new Bundle();
        // Upload type 3 marks a gallery photo, the other value handled by onPhotoUploaded.
        bundle.putInt("upload_type", 3);
        bundle.putSerializable("arg_crop_mode", getPhotoCropMode());
        UploadPhotoDialog dialog = UploadPhotoDialog.newInstance(bundle);
        dialog.show(fragmentManager, "UploadPhotoDialog");
    }

    /**
     * 相册剪切模式
     */
    protected CropImageView.CropMode getPhotoCropMode() {
        return CropImageView.CropMode.SQUARE;
    }

    @XClick(
            ids = {"btnMoments"}
    )
    public void onAddMomentClick(View v) {
        if (XVUtils.isFastClick()) {
            return;
        }
        RouteX.getInstance().make(mActivity).build("PublishActivity").navigation();
    }

    /**
     * 年龄选择
     */
    @Override
    public void onAgePicked(int age) {
        // A result is applied only if an age tag was clicked, since tvOptionAge is set only then.
        if (tvOptionAge != null) {
            tvOptionAge.setText(age + "");
            editProfile.setAge(age);
        }
    }

    /**
     * 上传头像/照片回调
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        // Only the first uploaded picture is used; an event with no pictures is ignored.
        if (event == null || event.pictures == null || event.pictures.isEmpty()) {
            return;
        }
        PhotoBean photo = event.pictures.get(0);
        String fileName = photo.getName();
        if (event.uploadType == 1) {
            // The avatar shows the uploaded image right away, before the server confirms the
            // update.
            ivAvatar.setImageURI(photo.getPhoto());
            httpUpdateAvatar(fileName);
        } else if (event.uploadType == 3) {
            httpUploadPhoto(fileName);
        }
    }

    private void httpUpdateAvatar(String fileName) {
        PhotoBean bean = new PhotoBean();
        // The server-side file name goes in the photo field, while httpUploadPhoto puts it in the
        // name field.
        bean.setPhoto(fileName);
        IClient.updateAvatar(bean).enqueue(new XHCallBack<PostPhotoRes>() {
            @Override
            public void onSuccess(Call<PostPhotoRes> call, PostPhotoRes res) {
                // initBasic(false) also puts the basic tags back into read-only mode. The returned
                // avatar URLs are written into the cached user.
                mProfileBean.setAvatarStatus(1);
                initBasic(false);
                XToast.textToast(R.string.tips_upload_succeeded);
                if (res != null && res.getResult() != null) {
                    XApp.getInstance().cacheUser("avatarImg", res.getResult().getAvatarImg());
                    XApp.getInstance().cacheUser("avatarImgThumb", res.getResult().getAvatarImgThumb());
                }
            }

            @Override
            public void onError(BaseRes res) {
                if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                    XToast.textToast(res.getMsg());
                }
            }
        });
    }

    private void httpUploadPhoto(String fileName) {
        PhotoBean bean = new PhotoBean();
        bean.setName(fileName);
        IClient.uploadPhoto(bean).enqueue(new XHCallBack<GetPhotosRes>() {
            @Override
            public void onSuccess(Call<GetPhotosRes> call, GetPhotosRes res) {
                XToast.textToast(R.string.tips_upload_succeeded);
                if (res != null && res.getResult() != null) {
                    PhotoBean photo = null;
                    for (PhotoBean item : res.getResult()) {
                        // The server returns a photo list; the uploaded photo is the first item
                        // whose URL contains the file name. If none matches, nothing is added, but
                        // the success toast has already shown.
                        if (item.getPhoto().contains(fileName)) {
                            photo = item;
                            break;
                        }
                    }
                    if (photo != null) {
                        // Status 1 marks the new photo as pending before it is added to the shared
                        // list.
                        photo.setStatus(1);
                        photosList.add(photo);
                        //手动刷新
                        photoAdapter.notifyDataSetChanged();
                    }
                }
                // Runs on any success, so the empty view and grid match photosList even when no
                // photo was added.
                onPhotoUploaded();
            }

            @Override
            public void onError(BaseRes res) {
                if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                    XToast.textToast(res.getMsg());
                }
            }
        });
    }

    /**
     * 照片上传完成
     */
    protected void onPhotoUploaded() {
        // With an empty list the placeholder shows and the grid is hidden; otherwise the reverse.
        ivPhotosEmpty.setVisibility(photosList.isEmpty() ? VISIBLE : GONE);
        mPhotoLayout.setVisibility(photosList.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Seeking更新事件
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onProfilesUpdate(ProfilesUpdateEvent event) {
        if (event == null || event.profileBean == null) {
            return;
        }
        // Only the four seeking fields are copied; the basic fields and about-me text are left as
        // they are.
        mProfileBean.setSeek(event.profileBean.getSeek());
        mProfileBean.setAgeRange(event.profileBean.getAgeRange());
        mProfileBean.setHeightRange(event.profileBean.getHeightRange());
        mProfileBean.setInterested(event.profileBean.getInterested());
        initSeeking();
    }

    /**
     * 小红点更新事件
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMineNoticeEvent(OnMineNoticeEvent event) {
        if (event != null) {
            // The event carries the like count first, matching onNoticeGot's argument order.
            onNoticeGot(event.newLikeCnt, event.newVisitorCnt);
        }
    }

    /**
     * The host calls this when the view is discarded; otherwise the bus keeps this view registered
     * and pending callbacks can still touch its views.
     */
    public void release() {
        if (getPhotosCall != null) {
            getPhotosCall.cancel();
        }
        if (getNoticesCall != null) {
            getNoticesCall.cancel();
        }
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
    }

    /**
     * 相册显示，默认不处理
     */
    protected void initPhotoList() {

    }
}
