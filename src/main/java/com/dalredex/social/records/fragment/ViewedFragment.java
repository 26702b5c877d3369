/*
 * Shows a paged list of profile visits from one of two lists, chosen by the "extra_target_tab"
 * argument: 9 loads the visitors of the current user and 10 loads the profiles the user viewed.
 * initPage picks the list and, when online, calls onRefresh for page 1. onLoadMore fetches the
 * next page, and both go through httpGetVisitors, which cancels any pending request before sending
 * a new one. Its callback replaces or extends profilesList and switches the XLoading view between
 * loading, empty, content and error states. Bus events for blocks and connectivity edit or reload
 * the list, and onResume can open a rate dialog on tab 9.
 */
package com.dalredex.social.records.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dalredex.api.IClient;
import com.dalredex.api.model.VisitorBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetProfileRes;
import com.dalredex.api.response.GetVisitorsRes;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XApp;
import com.dalredex.library.app.XFragment;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.BlockChangedEvent;
import com.dalredex.library.rxbus.event.NetworkChangeEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.NetworkUtil;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.RecycleViewDivider;
import com.dalredex.library.widget.XLoading;
import com.dalredex.library.widget.XRefresh;
import com.dalredex.social.records.R;
import com.dalredex.social.records.adpter.ViewedAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

@Layout(layout = "frag_viewed")
public class ViewedFragment extends XFragment implements XRefresh.OnRefreshListener {

    /**
     * Tab code from the arguments, 9 by default. 9 selects the user's visitors and 10 the profiles
     * the user viewed.
     */
    private int currentTab = 9;

    @VBind
    protected RecyclerView mRecyclerView;
    @VBind
    protected XLoading mDataLoadLayout;
    @VBind
    protected XRefresh mRefreshLayout;

    protected ViewedAdapter adapter;
    /**
     * Backing list given to the adapter. It is changed in place, then notifyDataSetChanged is
     * called.
     */
    protected List<VisitorBean> profilesList = new ArrayList<>();

    /**
     * 1-based page number sent with each request for 20 items.
     */
    private int pageIndex = 1;
    private boolean isRefresh = true;

    //当前网络是否可用
    private boolean isNetworkConnected = true;

    //当前vip用户是否可以展示好评弹窗
    private boolean canOpenRateDialog = true;
    /**
     * Set once this instance has opened the rate dialog, so later resumes skip the cache lookup.
     */
    private boolean isShownRate = false;
    private int emptyTips;

    /**
     * Pending list request. It is cancelled before each new one and in onDetach and onDestroy.
     */
    protected Call<GetVisitorsRes> getVisitorsCall;
    /**
     * The dialog opens only when the stored counter equals exactly this value.
     */
    private static final int TIMES_LIMIT_FOR_RATE = 2;
    /**
     * Names the per-user ACache store (with "_" and the user id appended) and is also the key of
     * the counter inside it.
     */
    public static final String CACHE_KEY_BILLING_TIMES = "cache_key_viewed_billing_times";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        RecycleViewDivider decoration = new RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, XVUtils.getInteger(R.integer.app_list_divider_h),XVUtils.getColor(R.color.color_white));
        mRecyclerView.addItemDecoration(decoration);
        // initPage calls adapter.setViewedMe, so makeAdapter has to run first.
        makeAdapter();
        mRefreshLayout.setRefreshListener(this);
        initPage(getArguments());
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    protected void makeAdapter() {
        adapter = new ViewedAdapter(mContext, profilesList);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void invalidate(Bundle bundle) {
        // Re-runs setup with new arguments, for example to switch between tabs 9 and 10 on the
        // same instance.
        initPage(bundle);
    }

    private void initPage(Bundle bundle) {
        // A null bundle keeps the current tab and still runs the load.
        if (bundle != null) {
            currentTab = bundle.getInt("extra_target_tab", 9);
        }
        // Tab 9 gets the visited-me empty text; every other value gets the viewed text.
        emptyTips = currentTab == 9 ? R.string.tips_visited_me_empty : R.string.tips_view_empty;
        adapter.setViewedMe(currentTab == 9);

        // Seeds the state that onNetworkChangeEvent compares against.
        isNetworkConnected = NetworkUtil.isNetworkAvaliable();
        if (isNetworkConnected) {
            mDataLoadLayout.showLoading();
            if (currentTab == 9) {
                getUserVip();
            }
            onRefresh();
        } else {
            AppUtils.showNetworkError(mDataLoadLayout);
            mDataLoadLayout.showCustom();
        }
    }

    /**
     * Fetches the profile flags without blocking and stores isVisitorPop in canOpenRateDialog. A
     * null response or result leaves the field unchanged. Does nothing when no user is cached.
     */
    private void getUserVip() {
        CUserBean currentUser = XApp.getInstance().getCachedUser();
        if (currentUser == null) return;
        String userId = currentUser.getUserId();
        IClient.getUserVip(userId).enqueue(new XHCallBack<GetProfileRes>() {
            @Override
            public void onSuccess(Call<GetProfileRes> call, GetProfileRes res) {
                if (res != null && res.getResult() != null) {
                    canOpenRateDialog = res.getResult().isVisitorPop();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Applies the empty text, then restarts at page 1, so the reply replaces the whole list.
        AppUtils.showEmpty(mDataLoadLayout, emptyTips);
        pageIndex = 1;
        isRefresh = true;
        httpGetVisitors();
    }

    @Override
    public void onLoadMore() {
        // Appends the next page: after page 2 this requests page 3 with 20 items.
        pageIndex++;
        isRefresh = false;
        httpGetVisitors();
    }

    private void httpGetVisitors() {
        // Keeps at most one list request in flight. If the cancelled call reports through onError,
        // it returns early below.
        if (getVisitorsCall != null) {
            getVisitorsCall.cancel();
        }
        if (currentTab == 9) {
            getVisitorsCall = IClient.getVisitorsList(pageIndex, 20);
        } else if (currentTab == 10) {
            getVisitorsCall = IClient.getViewsList(pageIndex, 20);
        }

        // The mode is captured at send time, so a reply is applied as a refresh or an append
        // according to the request that produced it, even if isRefresh has changed since.
        final boolean refresh = isRefresh;
        getVisitorsCall.enqueue(new XHCallBack<GetVisitorsRes>() {
            @Override
            public void onSuccess(Call<GetVisitorsRes> call, GetVisitorsRes res) {
                if (refresh) {
                    profilesList.clear();
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                // A null or empty result adds nothing, which after a refresh leaves the list
                // empty.
                if (res != null && res.getResult() != null && !res.getResult().isEmpty()) {
                    profilesList.addAll(res.getResult());
                }
                adapter.notifyDataSetChanged();
                if (profilesList.isEmpty()) {
                    // The empty state's retry shows the loader and reloads from page 1.
                    mDataLoadLayout.showEmpty(XVUtils.getString(emptyTips), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDataLoadLayout.showLoading();
                            onRefresh();
                        }
                    });
                } else {
                    mDataLoadLayout.showContent();
                }
            }

            @Override
            public void onError(BaseRes res, Call<GetVisitorsRes> call) {
                // The indicators are finished before the cancel check, so a cancelled request
                // still stops the spinner.
                if (refresh) {
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                // A call cancelled by a newer request or by onDetach is not a network error.
                if (call.isCanceled())
                    return;
                // The retry ignores rapid taps, cancels the failed call and reloads from page 1.
                mDataLoadLayout.showNetworkError(v -> {
                    if (XVUtils.isFastClick()) return;
                    if (call != null) call.cancel();
                    mDataLoadLayout.showLoading();
                    onRefresh();
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog needs tab 9, a server flag that allows it, and no earlier showing by this
        // instance.
        if (currentTab == 9 && canOpenRateDialog && !isShownRate) {
            CUserBean currentUser = XApp.getInstance().getCachedUser();
            if (currentUser != null) {
                ACache aCache = ACache.get(XApp.getInstance(), CACHE_KEY_BILLING_TIMES + "_" + currentUser.getId());
                String times = aCache.getAsString(CACHE_KEY_BILLING_TIMES);
                // A missing counter counts as 0. A stored 2 opens the dialog and writes 3, so this
                // user never matches again.
                times = TextUtils.isEmpty(times) ? "0" : times;
                int timesInt = Integer.parseInt(times);
                if (timesInt == TIMES_LIMIT_FOR_RATE) {
                    aCache.put(CACHE_KEY_BILLING_TIMES, timesInt + 1 + "");
                    isShownRate = true;
                    AppUtils.doRateUs(getFragmentManager(),-1,-1,"visitors",null);
                }
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onBlockChangedEvent(BlockChangedEvent event) {
        // Blocking removes every entry for the user locally, and an emptied list shows the custom
        // view. Unblocking reloads from page 1.
        if (event.isBlocked()) {
            if (profilesList != null && !profilesList.isEmpty()) {
                Iterator<VisitorBean> iterator = profilesList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getUserId().equals(event.getUserID())) {
                        iterator.remove();
                    }
                }
                adapter.notifyDataSetChanged();
                if(profilesList.isEmpty()){
                    mDataLoadLayout.showCustom();
                }
            }
        } else {
            onRefresh();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        // Ignores events that repeat the known state. A disconnect shows the network error and a
        // reconnect reloads page 1.
        if (event != null && isNetworkConnected != event.isConnected) {
            if (!event.isConnected) {
                AppUtils.showNetworkError(mDataLoadLayout);
                mDataLoadLayout.showCustom();
            } else {
                mDataLoadLayout.showLoading();
                onRefresh();
            }
            isNetworkConnected = event.isConnected;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling keeps a late reply from updating views after detach. The isRegistered guard
        // lets onDestroy repeat this cleanup without a second unregister.
        if (getVisitorsCall != null) {
            getVisitorsCall.cancel();
        }
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getVisitorsCall != null) {
            getVisitorsCall.cancel();
        }
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
    }


}
