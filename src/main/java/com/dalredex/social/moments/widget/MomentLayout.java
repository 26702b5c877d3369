/*
 * Renders one feed post (a MomentBean) inside a FrameLayout and handles taps on it. The
 * constructor resolves resource ids, inflates the layout and binds child views; fillData then
 * pushes a bean into those views and keeps it as the current bean. The @XClick handlers read that
 * stored bean to open a profile or details screen, report the post, or confirm and delete it.
 * Liking and deleting go through IClient network calls; on success each posts an XEventBus event
 * tagged with locate. Call setFragmentManager before fillData, because fillData hands fm to the
 * photo adapter it creates.
 */
package com.dalredex.social.moments.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.IClient;
import com.dalredex.api.model.MomentBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.XAlertDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.manager.AttrManager;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.MomentDelEvent;
import com.dalredex.library.rxbus.event.MomentVoteEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.TimeUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.moments.R;
import com.dalredex.social.moments.adpter.MomentPhotoAdapter;

import java.util.Date;

import retrofit2.Call;

/**
 * 朋友圈item
 */
public class MomentLayout extends FrameLayout {

    private Context mContext;
    /**
     * Copied into every MomentVoteEvent and MomentDelEvent this view posts; defaults to 1 until
     * setLocate is called.
     */
    private int locate = 1;
    /**
     * True when the cached user's id matches the post author's id; decides whether btnReport
     * deletes or reports.
     */
    private boolean isOwn = false;
    /**
     * Handed to each MomentPhotoAdapter created in fillData, so it only takes effect for fillData
     * calls made after it is set.
     */
    private FragmentManager fm;

    /**
     * Layout resource id resolved by RInject in the constructor and inflated into this view.
     */
    @RBind
    private int lytMoment;

    @VBind
    protected SimpleDraweeView ivAvatar;
    @VBind
    private TextView tvUsername;
    @VBind
    private ImageView tvGender;
    @VBind
    private TextView tvAge;
    @VBind
    private TextView tvTime;

    @VBind
    private TextView tvContent;
    @VBind
    private GridView mPhotoLayout;

    /**
     * Declared as a plain View; showLike only updates it when the inflated view is a TextView.
     */
    @VBind
    protected View btnLike;
    @VBind
    private View btnComments;
    @VBind
    private ImageView btnReport;
    @VBind
    private ImageView ivGold;
    /**
     * Avatar border overlay; setAvatar only changes it when the inflated view is an ImageView.
     */
    @VBind
    private View vMask1;

    /**
     * Drawable ids resolved by RInject before inflation and used by the setters below.
     */
    @RBind(type = "drawable")
    protected int icAvatarBorder;

    @RBind(type = "drawable")
    protected int icAvatarBorderGold;

    @RBind(type = "drawable")
    protected int homeMale;
    @RBind(type = "drawable")
    protected int homeFemale;

    @RBind(type = "drawable")
    protected int icMomentLike;
    @RBind(type = "drawable")
    protected int icMomentLiked;
    @RBind(type = "drawable")
    protected int icMomentReport;
    @RBind(type = "drawable")
    protected int icMomentDelete;

    /**
     * Both like icons are loaded once in the constructor, so showLike only swaps between them.
     */
    protected Drawable drawableLike;
    protected Drawable drawableLiked;

    /**
     * Bean last passed to fillData; the click handlers return early while it is null.
     */
    private MomentBean mMomentBean;

    public MomentLayout(Context context) {
        this(context, null);
    }

    public MomentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MomentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        // RInject must run first because lytMoment is needed for the inflate call. XInject must
        // run after inflation so the views it binds exist.
        RInject.getInstance().inject(this);

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(mContext).inflate(lytMoment, this);

        XInject.getInstance().inject(this, this);

        drawableLike = XVUtils.getDrawable(icMomentLike);
        drawableLiked = XVUtils.getDrawable(icMomentLiked);

        // The photo grid is also listed in onBtnClick's ids.
        mPhotoLayout.setFocusableInTouchMode(false);
        mPhotoLayout.setFocusable(false);
        mPhotoLayout.setClickable(false);
        mPhotoLayout.setEnabled(false);
    }

    public void setLocate(int locate) {
        this.locate = locate;
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fm = fm;
    }

    /**
     * Each call replaces the stored bean and rewrites every field below, so the same view can be
     * refilled with another post.
     */
    public void fillData(MomentBean bean) {
        this.mMomentBean = bean;
        setAvatar(bean);

        tvUsername.setText(bean.getUserName());
        tvUsername.setTextColor(XVUtils.getColor(bean.getIsVip() > 0 ? R.color.color_gold : R.color.textPrimary));

        ivGold.setVisibility(bean.getIsVip() > 0 ? VISIBLE : GONE);

        setGenderAndAge(bean.getSex(), bean.getAge());

        // createTime is treated as seconds and multiplied by 1000L in long arithmetic, e.g.
        // 1,700,000,000 s becomes 1,700,000,000,000 ms.
        Date date = new Date(bean.getCreateTime() * 1000L);
        tvTime.setText(TimeUtils.transformTimeOutSide(date));

        // A null or empty content hides the text view and clears its text.
        tvContent.setVisibility(TextUtils.isEmpty(bean.getContent()) ? GONE : VISIBLE);
        tvContent.setText(TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent());

        // One column per photo, so three photos show in a single row of three. A new adapter is
        // built on every call.
        if (bean.getVersesPhoto() != null && !bean.getVersesPhoto().isEmpty()) {
            mPhotoLayout.setNumColumns(bean.getVersesPhoto().size());
            MomentPhotoAdapter adapter = new MomentPhotoAdapter(mContext, bean.getVersesPhoto());
            adapter.setMomentBean(bean);
            adapter.setFragmentManager(fm);
            mPhotoLayout.setAdapter(adapter);

            mPhotoLayout.setVisibility(VISIBLE);
        } else {
            mPhotoLayout.setVisibility(GONE);
        }

        showLike();

        showComments(bean.getCommentCount());

        CUserBean user = XApp.getInstance().getCachedUser();
        // isOwn is only recomputed when a cached user exists; equalsIgnoreCase makes "AB12" match
        // "ab12".
        if (user != null) {
            isOwn = user.getUserId().equalsIgnoreCase(bean.getUserId());
            btnReport.setImageResource(isOwn ? icMomentDelete : icMomentReport);
        }


    }


    protected void setAvatar(MomentBean bean) {
        // Sets the placeholder before the avatar thumbnail is requested at 300×300.
        PhotoLoaderUtils.setPlaceholder(ivAvatar, "1");
        PhotoLoaderUtils.setAvatar(ivAvatar, bean.getAvatarImgThumb(), 300, 300);

        if (vMask1 instanceof ImageView) {
            ((ImageView) vMask1).setImageResource(bean.getIsVip() > 0 ? icAvatarBorderGold : icAvatarBorder);
        }
    }

    protected void setGenderAndAge(int gender, int age) {
        // AttrManager's config decides which gender value counts as female; any other value shows
        // the male icon.
        boolean isFemale = AttrManager.Config.getInstance().isFemale(gender);
        tvGender.setImageResource(isFemale ? homeFemale : homeMale);

        tvAge.setText(age + "");
    }

    /**
     * The icon is placed in the left slot of the TextView. A count of zero or less shows empty
     * text instead of "0".
     */
    public void showLike(boolean isLike, long likeCount) {
        Drawable topDrawable = isLike ? drawableLiked : drawableLike;

        if (btnLike instanceof TextView) {
            TextView like = (TextView) btnLike;
            like.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
            like.setText(likeCount > 0 ? "" + likeCount : "");
        }
    }

    /**
     * Reads mMomentBean directly, so it must only run after fillData has stored a bean.
     */
    private void showLike() {
        showLike(mMomentBean.getIsLike() > 0, mMomentBean.getLikeCount());
    }

    /**
     * A count of zero or less clears the label instead of showing "0".
     */
    public void showComments(long commentCount) {
        if (btnComments instanceof TextView) {
            TextView comment = (TextView) btnComments;
            comment.setText(commentCount > 0 ? "" + commentCount : "");
        }
    }


    /**
     * Rapid repeat taps are dropped by isFastClick, and taps are ignored until a bean has been
     * filled in.
     */
    @XClick(ids = {"ivAvatar", "tvUsername", "ivGold", "tvTime"})
    public void onProfileClick(View view) {
        if (XVUtils.isFastClick()) {
            return;
        }
        if (mMomentBean == null) {
            return;
        }
        AppUtils.toProfile(mContext, mMomentBean);
    }

    /**
     * Dispatches on the view id. The root view, photo grid and comments button all open the
     * details screen.
     */
    @XClick(ids = {"mRootViewLayout", "mPhotoLayout", "btnLike", "btnComments", "btnReport"})
    public void onBtnClick(View view) {
        if (XVUtils.isFastClick()) {
            return;
        }
        if (mMomentBean == null) {
            return;
        }
        int vId = view.getId();
        if (vId == R.id.btnLike) {
            //点赞
            httpLike();
        } else if (vId == R.id.mRootViewLayout || vId == R.id.mPhotoLayout || vId == R.id.btnComments) {
            //进入详情页
            Bundle b = new Bundle();
            // The bean travels as a Serializable under "extra_moment_bean", so the receiving
            // screen must read that same key.
            b.putSerializable("extra_moment_bean", mMomentBean);
            RouteX.getInstance().make(mContext).build("DetailsActivity").with(b).navigation();
        } else if (vId == R.id.btnReport) {
            //操作
            if (!isOwn) {
                //举报
                AppUtils.reportMoment(mContext, mMomentBean);
            } else {
                //删除
                XAlertDialog confirmDialog = new XAlertDialog(mContext);
                // Only the positive button leads to deletion; cancel and outside touches just
                // close the dialog.
                confirmDialog
                        .builder()
                        .setCanceledOnTouchOutside(true)
                        .setMsg(R.string.tips_delete_moment)
                        .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        }).setPositiveButton(R.string.label_delete, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                doHttpDelete();
                            }
                        }).show();
            }

        }

    }

    /**
     * A stored isLike of 1 or more counts as liked, and the request sends the opposite state, so
     * each tap toggles the like.
     */
    private void httpLike() {
        boolean isLike = mMomentBean.getIsLike() >= 1;
        final boolean isVote = !isLike;
        // Captures the current bean so the callback updates the post that was tapped, even if the
        // view is refilled before the response arrives.
        final MomentBean bean = mMomentBean;

        IClient.voteMoment(bean.getVersesId(), isVote).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes response) {
                bean.setIsLike(isVote ? 1 : 0);
                long likeCount = bean.getLikeCount();
                // Liking a post with 5 likes gives 6 and unliking gives 4; the clamp below keeps
                // an unlike at 0 from going to -1.
                likeCount = isVote ? likeCount + 1 : likeCount - 1;
                if (likeCount < 0) {
                    likeCount = 0;
                }
                bean.setLikeCount(likeCount);

                // Reference check: the UI is only redrawn if this view still shows the same bean
                // object.
                if (bean == mMomentBean) {
                    showLike();
                }

                // Posted after the bean's like state and count have been updated.
                XEventBus.getInstance().post(new MomentVoteEvent(locate, bean.getVersesId(), isVote));

            }

            // On failure nothing changes: the bean and the like button keep their previous state
            // and no message is shown.
            @Override
            public void onError(BaseRes response) {
            }

        });
    }

    /**
     * On success this view's own contents are left unchanged; only a MomentDelEvent with locate
     * and the post id is posted.
     */
    private void doHttpDelete() {
        if (mMomentBean == null) {
            return;
        }
        final MomentBean bean = mMomentBean;
        IClient.delMoment(bean.getVersesId()).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes response) {
                XEventBus.getInstance().post(new MomentDelEvent(locate, bean.getVersesId()));
            }

            @Override
            public void onError(BaseRes response) {
                // Shows a toast only when the failure carries a non-empty message.
                if (null != response && !TextUtils.isEmpty(response.getMsg())) {
                    XToast.textToast(response.getMsg());
                }
            }

        });
    }


}
