/*
 * Shows the signed-in user's own profile page: a MineTopLayout header above a paged list of their
 * moments, with a top bar that fades in as the list scrolls. onViewCreated wires the list,
 * adapter, header and event bus, then onResume and onHiddenChanged fetch notices, the profile and
 * the first page of moments while the network is up. httpGetProfile also refreshes the cached
 * user, while onRefresh and onLoadMore drive httpGetMoments through the shared pageIndex and
 * isRefresh fields. Bus events react to upgrades, posted or deleted moments and connectivity
 * changes, and onDetach and onDestroy cancel pending calls and leave the bus.
 */
package com.dalredex.social.genesis.profile.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dalredex.api.IClient;
import com.dalredex.api.model.MomentBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetMomentsRes;
import com.dalredex.api.response.GetProfileRes;
import com.dalredex.library.app.XApp;
import com.dalredex.library.app.XFragment;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.MomentDelEvent;
import com.dalredex.library.rxbus.event.MomentPostEvent;
import com.dalredex.library.rxbus.event.NetworkChangeEvent;
import com.dalredex.library.rxbus.event.UserUpgradeEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.NetworkUtil;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XLoading;
import com.dalredex.library.widget.XRefresh;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.profile.adapter.MomentsAdapter;
import com.dalredex.social.genesis.profile.widget.MineTopLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Implementing the refresh listener lets XRefresh call onRefresh and onLoadMore on this fragment.
 */
@Layout(layout = "frag_mine")
public class MineFragment extends XFragment implements XRefresh.OnRefreshListener {

    @VBind
    protected View ivGold;
    @VBind
    protected TextView tvTitle;

    @VBind
    private View mTopLayout;

    @VBind
    private RecyclerView mRecyclerView;
    @VBind
    private XRefresh mRefreshLayout;
    @VBind
    private XLoading mDataLoadLayout;

    protected MomentsAdapter momentsAdapter;
    protected MineTopLayout mMineTopLayout;
    protected Call<GetProfileRes> getProfileCall;
    protected List<MomentBean> momentsList = new ArrayList<>();
    /**
     * One-based page number: onRefresh resets it to 1, onLoadMore increments it, and a failed
     * load-more steps it back.
     */
    protected int pageIndex = 1;
    /**
     * Decides whether a successful moments response replaces the list (refresh) or is appended to
     * it (load-more).
     */
    private boolean isRefresh = true;
    /**
     * Last known connectivity, set in onResume and used by onNetworkChangeEvent to ignore events
     * that repeat it.
     */
    private boolean isNetworkConnected = true;
    private Call<GetMomentsRes> getMomentsCall;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The top bar starts fully transparent, and the scroll listener raises its alpha.
        setTopLayoutAlpha(0);

        // Pull-to-refresh is switched off, so page-one reloads come from onResume, onHiddenChanged
        // and the bus events.
        mRefreshLayout.setEnableRefresh(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int position = lm.findFirstVisibleItemPosition();
                View firstVisibleItem = lm.findViewByPosition(position);
                // Rows are taken to be screen width / 1.22 tall, so a 1220 px screen gives 1000
                // px.
                int itemHeight = (int) (XVUtils.getScreenWidth() / 1.22); //图片的高度
                // Scroll distance past the list top measured in row heights: position 0 with top
                // -300 gives 0.3, and position 1 with top -200 gives (1000 + 200) / 1000 = 1.2.
                float alpha = (position * itemHeight - firstVisibleItem.getTop()) / (float) itemHeight;
                // Values above 1 are capped, and anything under 0.05 snaps to 0 so the bar is
                // fully hidden near the top.
                if (alpha > 1) {
                    alpha = 1;
                } else if (alpha < 0.05) {
                    alpha = 0f;
                }
                setTopLayoutAlpha(alpha); //定义toorbar 透明度
            }
        });

        // The adapter and the header must both exist before setHeaderLayout, so these two calls
        // come first.
        makeMomentsAdapter();
        initMineTopLayout();
        momentsAdapter.setHeaderLayout(mMineTopLayout);
        momentsAdapter.setFragmentManager(getFragmentManager());
        momentsAdapter.setListener(new MomentsAdapter.OnItemOperateListener() {
            @Override
            public void onItemDel(int position) {
                mMineTopLayout.showMomentsEmpty(position == 0);
            }
        });
        mRecyclerView.setAdapter(momentsAdapter);

        mRefreshLayout.setRefreshListener(this);

        // Checking first avoids registering twice when the view is recreated while the fragment is
        // still on the bus.
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    protected void makeMomentsAdapter() {
        // Receives momentsList, which httpGetMoments and onMomentDelEvent change before calling
        // notifyDataSetChanged; subclasses overriding this must still assign momentsAdapter.
        momentsAdapter = new MomentsAdapter(mContext, momentsList, XVUtils.getColor(R.color.color_white), XVUtils.getColor(R.color.textPrimary));
    }

    /**
     * 设置标题栏透明度
     */
    protected void setTopLayoutAlpha(float aph) {
        mTopLayout.setAlpha(aph);
    }

    protected void initMineTopLayout() {
        mMineTopLayout = new MineTopLayout(mContext);
        mMineTopLayout.setFragmentManager(getFragmentManager());
        mMineTopLayout.setActivity(mActivity);
    }

    /**
     * 获取用户信息
     */
    protected void httpGetProfile() {
        // With no cached user, the method returns after showing the loading state and sends no
        // request.
        mDataLoadLayout.showLoading();
        CUserBean user = XApp.getInstance().getCachedUser();
        if (user == null) {
            return;
        }

        // makeGetProfileCall stores the call in getProfileCall so onDetach and onDestroy can
        // cancel it.
        makeGetProfileCall(user.getUserId());
        getProfileCall.enqueue(new XHCallBack<GetProfileRes>() {
            @Override
            public void onSuccess(Call<GetProfileRes> call, GetProfileRes res) {
                mDataLoadLayout.showContent();

                if (res == null || res.getResult() == null) {
                    return;
                }

                ProfileBean profileBean = res.getResult();
                initPage(profileBean);
                CUserBean user = XApp.getInstance().getCachedUser();
                if (user == null) {
                    return;
                }
                // The token is read before fromProfile and set again after it, so the cached user
                // keeps its token whatever fromProfile does with that field.
                String token = user.getToken();
                user.fromProfile(profileBean);
                user.setToken(token);
                XApp.getInstance().cacheUser(user);
            }

            @Override
            public void onError(BaseRes res, Call<GetProfileRes> retryCall) {
                mDataLoadLayout.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (XVUtils.isFastClick()) {
                            return;
                        }
                        // The failed call is cancelled, and httpGetProfile then builds a fresh
                        // one.
                        if (retryCall != null) {
                            retryCall.cancel();
                        }
                        mDataLoadLayout.showLoading();
                        httpGetProfile();
                    }
                });
            }
        });
    }

    protected void makeGetProfileCall(String senderid) {
        getProfileCall = IClient.getProfileDetails(senderid, "");
    }

    private void initPage(ProfileBean profileBean) {
        if (profileBean == null) {
            return;
        }
        // Any isVip above 0 counts as VIP, while 0 or a negative value shows the plain style.
        showVip(profileBean.getIsVip() > 0);

        tvTitle.setText(profileBean.getUserName());
        mMineTopLayout.showProfile(profileBean);
    }

    protected void showVip(boolean isVip) {
        tvTitle.setTextColor(XVUtils.getColor(isVip ? R.color.color_gold : R.color.color_white));
        ivGold.setVisibility(isVip ? View.VISIBLE : View.GONE);
    }

    private void httpGetMoments() {
        CUserBean user = XApp.getInstance().getCachedUser();
        if (user == null) {
            return;
        }

        // The user's own id is passed in both id slots, with 20 moments per page.
        getMomentsCall = IClient.getUserMomentsList(user.getUserId(), user.getUserId(), pageIndex, 20);
        getMomentsCall.enqueue(new XHCallBack<GetMomentsRes>() {
            @Override
            public void onSuccess(Call<GetMomentsRes> call, GetMomentsRes res) {
                // A refresh clears the old moments only once the response arrives, so they stay
                // visible while loading and are kept if the request fails.
                if (isRefresh) {
                    momentsList.clear();
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }

                // A null or empty page adds nothing, but the adapter is still notified and the
                // empty state is re-evaluated.
                if (res != null && res.getResult() != null && !res.getResult().isEmpty()) {
                    momentsList.addAll(res.getResult());
                }
                momentsAdapter.notifyDataSetChanged();
                mMineTopLayout.showMomentsEmpty(momentsList.isEmpty());
            }

            @Override
            public void onError(BaseRes res) {
                if (isRefresh) {
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                    // Undoes onLoadMore's increment, so the next load-more asks for the same page
                    // again.
                    pageIndex--;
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
        // The page is advanced before the request and stepped back if the request fails.
        pageIndex++;
        isRefresh = false;
        httpGetMoments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connectivity is checked on every resume and stored for onNetworkChangeEvent to compare
        // against.
        isNetworkConnected = NetworkUtil.isNetworkAvaliable();
        if (isNetworkConnected) {
            mMineTopLayout.httpGetNotices();
            httpGetProfile();
            onRefresh();
        } else {
            // While offline, no request is made and the custom network-error view is shown
            // instead.
            AppUtils.showNetworkError(mDataLoadLayout);
            mDataLoadLayout.showCustom();
        }
    }

    @Override
    protected void onHiddenChanged() {
        // isVisible comes from XFragment, and reloads happen only when the fragment becomes shown.
        if (isVisible) {
            mMineTopLayout.setProgress();
            mMineTopLayout.httpGetNotices();
            onRefresh();
            httpGetProfile();
        }
    }

    @XClick(ids = {"btnUploadPhoto"})
    public void onAvatarClick(View view) {
        if (XVUtils.isFastClick()) {
            return;
        }

        mMineTopLayout.onAvatarClick(view);
    }

    @XClick(ids = {"btnSettings"})
    public void onSettingsClick(View view) {
        if (XVUtils.isFastClick()) {
            return;
        }

        RouteX.getInstance().make(mActivity).build("SettingsActivity").navigation();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserUpgradeEvent(UserUpgradeEvent event) {
        // A gold value above 0 switches the title to the VIP style.
        showVip(event.gold > 0);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMomentPost(MomentPostEvent event) {
        // Shows the refresh indicator, reloads page one and scrolls to the top.
        mRefreshLayout.startRefresh();
        onRefresh();
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Subscribe
    public void onMomentDelEvent(MomentDelEvent event) {
        // Nothing happens for an empty list or for events whose source value isn't 3.
        if (momentsList == null || momentsList.isEmpty() || event.getFrom() != 3) {
            return;
        }

        boolean found = false;
        int position = 0;
        // Counts the index up to the first moment whose id matches, and only that first match is
        // removed.
        for (MomentBean momentBean : momentsList) {
            if (momentBean.getVersesId().equals(event.getMomentId())) {
                found = true;
                break;
            }
            position++;
        }

        if (found && position >= 0) {
            momentsList.remove(position);
            momentsAdapter.notifyDataSetChanged();
        }
    }


    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        // An event that repeats the stored state is ignored, so a second "connected" event doesn't
        // reload everything again.
        if (event == null || isNetworkConnected == event.isConnected) {
            return;
        }
        if (!event.isConnected) {
            AppUtils.showNetworkError(mDataLoadLayout);
            mDataLoadLayout.showCustom();
        } else {
            mDataLoadLayout.showLoading();
            httpGetProfile();
            onRefresh();
        }
        // The new state is stored only after handling, so the comparison above always uses the
        // previous value.
        isNetworkConnected = event.isConnected;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // onDetach cancels only the profile call, and onDestroy repeats this cleanup plus the
        // moments call; the isRegistered checks keep the second unregister from running.
        if (getProfileCall != null) {
            getProfileCall.cancel();
        }
        if (mMineTopLayout != null) {
            mMineTopLayout.release();
        }

        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getProfileCall != null) {
            getProfileCall.cancel();
        }
        // A moments call still in flight is cancelled here so its callback doesn't touch the list
        // and views after destruction.
        if (getMomentsCall != null) {
            getMomentsCall.cancel();
        }

        if (mMineTopLayout != null) {
            mMineTopLayout.release();
        }

        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
    }
}
