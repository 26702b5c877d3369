/*
 * Shows a user's profile screen: a full-width avatar, a header layout with the profile details,
 * and a paged list of that user's moments, with like, message and report/block actions. The
 * profile passed in the intent drives the first render, and initUI then requests a fresh profile
 * and the first page of moments, both of which need a cached current user. onRefresh, onLoadMore
 * and the moments callback share pageIndex and isRefresh to decide whether a page replaces the
 * list or is appended. Block state comes either from a profile error code or from a bus event.
 * onDestroy cancels pending calls, releases the header and unregisters from the bus.
 */
package com.dalredex.social.genesis.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.dalredex.api.IClient;
import com.dalredex.api.model.MomentBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetMomentsRes;
import com.dalredex.api.response.GetProfileRes;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.listener.OnReportUserListener;
import com.dalredex.library.manager.IMessageManager;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteM;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.BlockChangedEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.StatusBarUtil;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XRefresh;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.profile.adapter.MomentsAdapter;
import com.dalredex.social.genesis.profile.widget.ProfileTopLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@Layout(layout = "aty_profile",hasToolBar = false)
public class ProfileActivity extends XActivity implements XRefresh.OnRefreshListener {

    /**
     * The avatar height is the screen width times this ratio; for example, a 1080 px wide screen
     * gives (int)(1080 * 1.35) = 1458 px.
     */
    private static final float PHOTO_H_RATIO = 1.35F;

    @VBind  protected RecyclerView  mRecyclerView;
    @VBind  private SimpleDraweeView ivAvatar;
    @VBind  private XRefresh   mRefreshLayout;

    @VBind  private ImageView   btnLike;
    @VBind  private ViewGroup   lytBlockedTips;
    @VBind  private TextView    tvBlockedTips;

    @RBind(type = "drawable")   protected int   icProfileLike;
    @RBind(type = "drawable")   protected int   icProfileLiked;

    protected ProfileTopLayout  mTopLayout;
    protected ProfileBean mProfileBean;
    private CustomProgressDialog progressDialog;

    protected List<MomentBean> momentsList = new ArrayList<>();
    protected MomentsAdapter momentsAdapter;
    /**
     * One-based page number sent with the moments request. onLoadMore increments it, onRefresh
     * resets it to 1, and a failed load-more takes it back so the next attempt asks for the same
     * page.
     */
    protected int pageIndex = 1;
    /**
     * Tells the moments callback whether to clear the list and call finishRefreshing (true) or
     * append and call finishLoadmore (false). It starts true, so the first load from initUI
     * replaces the list.
     */
    private boolean isRefresh = true;
    /**
     * Each new request overwrites this field, so onDestroy cancels only the most recent moments
     * call.
     */
    private Call<GetMomentsRes> getMomentsCall;
    private Call<GetProfileRes> getProfileCall;
    /**
     * Set by profile error code 1000 or by a matching BlockChangedEvent, and handed to the report
     * panel in showMoreLayout.
     */
    private boolean isBlockedByMe = false;

    @Override
    protected void getExtraData() {
        final Intent mIntent = getIntent();
        if (mIntent != null && mIntent.getExtras() != null) {
            // Stays null when the extra is missing, and initUI then builds nothing.
            mProfileBean = (ProfileBean) mIntent.getExtras().getSerializable("extra_profile_bean");
        }
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this,0,null);
    }

    @Override
    protected void initUI(final Bundle state) {
        // Every later step dereferences mProfileBean, so without it no list, requests or bus
        // registration are set up.
        if (null == mProfileBean)
            return;

        showAvatar();
        mRefreshLayout.setEnableRefresh(false);
        RecyclerView.LayoutManager layout = new LinearLayoutManager(mContext);
        ((LinearLayoutManager) layout).setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layout);
        setScrollListener();
        makeMomentsAdapter();
        // The header must exist before it is set on the adapter, and both request callbacks write
        // to mTopLayout.
        initTopLayout();
        momentsAdapter.setHeaderLayout(mTopLayout);
        momentsAdapter.setFragmentManager(getSupportFragmentManager());
        mRecyclerView.setAdapter(momentsAdapter);
        mRefreshLayout.setRefreshListener(this);

        showLiked();
        // Runs after initTopLayout because the profile and moments callbacks update mTopLayout.
        httpGetProfile();
        httpGetMoments();
        progressDialog = new CustomProgressDialog(mContext);
        // The isRegistered check keeps a second initUI from registering twice; onDestroy undoes
        // this registration.
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    /**
     * Empty hook for subclasses to attach their own scroll behaviour.
     */
    protected void setScrollListener() {

    }

    protected void initTopLayout() {
        mTopLayout = new ProfileTopLayout(mContext);
        mTopLayout.setFragmentManager(getSupportFragmentManager());
        mTopLayout.showProfile(mProfileBean);
    }

    protected void showAvatar(){
        // 加载头像
        PhotoLoaderUtils.setPlaceholder(ivAvatar, "1");
        // With no avatar URL only the placeholder is shown.
        if (!TextUtils.isEmpty(mProfileBean.getAvatarImg())) {
            final int w = XVUtils.getScreenWidth();
            final int h = (int) (w * PHOTO_H_RATIO);
            final DraweeController controller = PhotoLoaderUtils.getDraweeController(ivAvatar,
                    Uri.parse(mProfileBean.getAvatarImg()), w, h);
            // A null controller leaves the view's current controller, so the placeholder stays.
            if (null != controller) {
                ivAvatar.setController(controller);
            }
        }
    }

    protected void makeMomentsAdapter() {
        momentsAdapter = new MomentsAdapter(mContext, momentsList, XVUtils.getColor(R.color.color_profile_bg),
                XVUtils.getColor(R.color.color_white));
    }

    private void showLiked() {
        btnLike.setImageResource(mProfileBean.getIsLike() > 0 ? icProfileLiked : icProfileLike);
    }

    private void httpGetProfile() {
        final CUserBean mineUser = XApp.getInstance().getCachedUser();
        if (null == mineUser || null == mProfileBean)
            return;

        // The request carries both the viewed user's id and the current user's id.
        getProfileCall = IClient.getProfileDetails(mProfileBean.getUserId(), mineUser.getUserId());
        getProfileCall.enqueue(new XHCallBack<GetProfileRes>() {
            @Override
            public void onSuccess(Call<GetProfileRes> call, GetProfileRes result) {
                if (null != result && null != result.getResult()) {
                    // The server's bean replaces the one from the intent entirely, so later like
                    // and report actions use server values.
                    mProfileBean = result.getResult();
                    // The info field arrives as JSON text; it is parsed into InfoBean and
                    // overwritten with that bean's content string before the header shows it.
                    if (!TextUtils.isEmpty(mProfileBean.getInfo())) {
                        Gson gson = new Gson();
                        ProfileBean.InfoBean bean = gson.fromJson(mProfileBean.getInfo(), ProfileBean.InfoBean.class);
                        mProfileBean.setInfo(bean.getContent());
                    }
                    showAvatar();
                    mTopLayout.showProfile(mProfileBean);
                    showLiked();
                }
            }

            @Override
            public void onError(BaseRes result) {
                if (null != result) {
                    // Code 1000 switches the screen into the blocked state and shows the server
                    // message as the tip; any other error only shows a toast.
                    if(result.getCode() == 1000){
                        mTopLayout.setBlockedByMe(true);
                        isBlockedByMe = true;
                        tvBlockedTips.setText(result.getMsg());
                        lytBlockedTips.setVisibility(View.VISIBLE);
                    } else{
                        XToast.textToast(result.getMsg());
                    }
                }
            }
        });
    }

    private void httpGetMoments() {
        final CUserBean mineUser = XApp.getInstance().getCachedUser();
        if (null == mProfileBean || null == mineUser)
            return;

        // Pages hold 20 moments.
        getMomentsCall = IClient.getUserMomentsList(mProfileBean.getUserId(), mineUser.getUserId(),
                pageIndex, 20);
        getMomentsCall.enqueue(new XHCallBack<GetMomentsRes>() {
            @Override
            public void onSuccess(Call<GetMomentsRes> call, GetMomentsRes result) {
                if (isRefresh) {
                    momentsList.clear();
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }

                // A null or empty page leaves the list as it is, but the adapter is still notified
                // and the header is still told whether any moments exist.
                if (null != result && null != result.getResult() && !result.getResult().isEmpty()) {
                    momentsList.addAll(result.getResult());
                }
                momentsAdapter.notifyDataSetChanged();
                mTopLayout.displayMoments(!momentsList.isEmpty());
            }

            @Override
            public void onError(BaseRes result) {
                if (isRefresh) {
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                    // Undoes the increment made in onLoadMore so a retry requests the same page;
                    // on a refresh the page is already 1.
                    pageIndex -= 1;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isRefresh = true;
        httpGetMoments();
    }

    @Override
    public void onLoadMore() {
        pageIndex += 1;
        isRefresh = false;
        httpGetMoments();
    }

    @XClick(ids = {"ivHomeIndicate", "btnMore", "btnLike", "btnMessage", "lytBlockedTips"})
    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped before any action runs.
        if(XVUtils.isFastClick()) return;

        final int id = view.getId();
        if (id == R.id.ivHomeIndicate) {
            finish();

        } else if (id == R.id.btnMore) {
            showMoreLayout();

        } else if (id == R.id.btnLike) {
            // 点赞
            if(mProfileBean.getIsLike()>0){
                // The like state is toggled: a positive isLike sends a dislike, and anything else
                // sends a like. The local flag and icon change only in the callback, and only
                // while the activity is still alive.
                AppUtils.doDislike(mContext, mActivity, mProfileBean, (call, res) -> {
                    if (isFinished())return;
                    mProfileBean.setIsLike(0);
                    showLiked();
                });
            }else{
                AppUtils.doLike(mActivity, mProfileBean, true, (call, res) -> {
                    if (isFinished())return;
                    mProfileBean.setIsLike(1);
                    showLiked();
                });
            }

        } else if (id == R.id.btnMessage) {
            // 消息
            final IMessageManager mManager = (IMessageManager) RouteM.get("MessageManagerImp");
            // The message service is looked up by route name; if none is registered, tapping does
            // nothing. The numeric user id is passed as a string.
            if (null != mManager) {
                mManager.startChat(mContext, mProfileBean.getUserId() + "", mProfileBean.getUserName(), null);
            }
        } else if(id == R.id.lytBlockedTips){
        }
    }

    protected void showMoreLayout(){
        // The panel receives the current isBlockedByMe. The listener shows the progress dialog
        // while a block runs, dismisses it on either outcome and closes this screen only on
        // success.
        AppUtils.showReportPanel(getSupportFragmentManager(), mProfileBean.getUserId(),
                mProfileBean.getUserName(), isBlockedByMe, mContext, new OnReportUserListener() {
            @Override
            public void beginBlockUser() {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void blockUserSuccessful() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finish();
            }

            @Override
            public void blockUserFailed(){
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Subscribe
    public void onBlockedEvent(BlockChangedEvent event) {
        // Events without a user id, or for another user, are ignored.
        if (event != null && !TextUtils.isEmpty(event.getUserID()) && mProfileBean != null) {
            if (mProfileBean.getUserId().equals(event.getUserID())) {
                isBlockedByMe = event.isBlocked();
                mTopLayout.setBlockedByMe(isBlockedByMe);
                lytBlockedTips.setVisibility(isBlockedByMe?View.VISIBLE:View.GONE);
                // Blocking closes the screen, while unblocking only hides the tip.
                if (isBlockedByMe)
                    finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTopLayout != null) {
            mTopLayout.release();
        }
        // Pending requests are cancelled so their callbacks do not touch views after the activity
        // is destroyed.
        if (getMomentsCall != null) {
            getMomentsCall.cancel();
        }
        if (getProfileCall != null) {
            getProfileCall.cancel();
        }
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
    }
}
