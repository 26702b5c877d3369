/*
 * Shows one page-by-page list of flirt entries in one of two modes, chosen by the
 * "extra_target_tab" extra. Tab 7, which is the default, differs from every other value in the
 * title, the empty-state text, the flag sent with the list request and whether the adapter checks
 * gold. initUI connects the RecyclerView to a FlirtedListAdapter that shares flirtedList, then
 * calls onRefresh. onRefresh and onLoadMore set pageIndex and isRefresh before httpGetFlirtedList,
 * whose callback reads isRefresh to decide whether to clear the list and which indicator to end.
 * Network events from the bus reload the list, and onResume may open a rate prompt once a counter
 * that the adapter writes reaches two.
 */
package com.dalredex.social.iber;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dalredex.api.IClient;
import com.dalredex.api.model.FlirtedBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetFlirtedRes;
import com.dalredex.api.response.GetProfileRes;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.RateUsDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.NetworkChangeEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XLoading;
import com.dalredex.library.widget.XRefresh;
import com.dalredex.social.iber.adapter.FlirtedListAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@Layout(layout = "aty_iber_flirted")
public class FlirtedActivity extends XActivity implements XRefresh.OnRefreshListener {

    @VBind
    protected XRefresh mRefreshLayout;
    @VBind
    protected RecyclerView mRecyclerView;
    @VBind
    protected XLoading mDataLoadLayout;

    @RBind(type = "drawable")
    private int icFlirtedEmpty;

    /**
     * Only equality with 7 is ever tested, so this acts as a two-way switch.
     */
    private int currentTab = 7;
    /**
     * Set in initUI before the first onRefresh, which reads it.
     */
    private int emptyTipsRes;

    /**
     * The adapter holds this same list object, so every change here is followed by
     * notifyDataSetChanged.
     */
    protected List<FlirtedBean> flirtedList = new ArrayList<>();
    private FlirtedListAdapter listAdapter;
    /**
     * Page numbers start at 1. A refresh resets this to 1, load-more increments it, and a failed
     * load-more decrements it again.
     */
    protected int pageIndex = 1;

    /**
     * Set before each request and read by its callback, so the callback of a replaced request sees
     * the newer request's value.
     */
    private boolean isRefresh = true;

    private RateUsDialog rateUsDialog;
    /**
     * Starts true, so onResume can prompt before getUserVip has answered; the isIcePop result
     * overwrites it later.
     */
    private boolean canOpenRateDialog = true;
    /**
     * The prompt opens only when the counter equals exactly this value.
     */
    private static final int TIMES_LIMIT_FOR_RATE = 2;
    /**
     * Guards against prompting twice within one activity instance.
     */
    private boolean isShownRate = false;

    @Override
    protected void getExtraData() {
        Intent startIntent = getIntent();
        if (startIntent != null && startIntent.getExtras() != null) {
            // If the extras exist but lack the key, the default is 7.
            currentTab = startIntent.getExtras().getInt("extra_target_tab", 7);
        }
    }

    @Override
    protected void initTopBar() {
        if (currentTab == 7) {
            setCenterTitle(R.string.label_iber_likes_me);
        } else {
            setCenterTitle(R.string.label_iber_i_liked);
        }
    }

    @Override
    protected void initUI(Bundle savedInstance) {
        LinearLayoutManager mManager = new LinearLayoutManager(mContext);
        mManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mManager);
        // The third argument is true only on tab 7, so entries are masked only in that mode.
        listAdapter = new FlirtedListAdapter(mContext, flirtedList, currentTab == 7);
        mRecyclerView.setAdapter(listAdapter);
        mRefreshLayout.setRefreshListener(this);

        mDataLoadLayout.showLoading();
        emptyTipsRes = (currentTab == 7) ? R.string.tips_flirted_me_empty : R.string.tips_flirted_empty;

        // The VIP lookup feeds only the tab-7 rate prompt in onResume, so other tabs skip it.
        if (currentTab == 7) {
            getUserVip();
        }
        onRefresh();
        // The isRegistered check prevents a second registration; onDestroy unregisters.
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    private void getUserVip() {
        CUserBean cachedUser = XApp.getInstance().getCachedUser();
        if (cachedUser == null) return;
        // This is asynchronous, so an onResume that runs before the answer still sees the default
        // value.
        IClient.getUserVip(cachedUser.getUserId()).enqueue(new XHCallBack<GetProfileRes>() {
            @Override
            public void onSuccess(Call<GetProfileRes> call, GetProfileRes getProfileRes) {
                if (getProfileRes != null) {
                    canOpenRateDialog = getProfileRes.getResult().isIcePop();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        AppUtils.showEmpty(mDataLoadLayout, icFlirtedEmpty, emptyTipsRes);
        // A refresh always restarts at page 1.
        pageIndex = 1;
        isRefresh = true;
        httpGetFlirtedList();
    }

    @Override
    public void onLoadMore() {
        // For example, after pages 1 and 2 have loaded, this requests page 3.
        pageIndex++;
        isRefresh = false;
        httpGetFlirtedList();
    }

    protected Call<GetFlirtedRes> getFlirtedCall;

    private void httpGetFlirtedList() {
        if (XApp.getInstance() == null) return;
        CUserBean userBean = XApp.getInstance().getCachedUser();
        // Without a cached user no request is made.
        if (userBean == null) return;
        // Only one list request is kept in flight. The replaced call then takes the canceled
        // branch in onError.
        if (getFlirtedCall != null) {
            getFlirtedCall.cancel();
        }
        // Requests 20 entries per page.
        getFlirtedCall = IClient.getFlirtedList(pageIndex, 20, currentTab == 7);
        getFlirtedCall.enqueue(new XHCallBack<GetFlirtedRes>() {
            @Override
            public void onSuccess(Call<GetFlirtedRes> call, GetFlirtedRes response) {
                // A refresh replaces the list contents; load-more appends to them.
                if (isRefresh) {
                    flirtedList.clear();
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                // An empty or null page leaves the list unchanged.
                if (response != null && response.getResult() != null && !response.getResult().isEmpty()) {
                    flirtedList.addAll(response.getResult());
                }
                listAdapter.notifyDataSetChanged();
                // The empty view's retry restarts from page 1.
                if (flirtedList.isEmpty()) {
                    mDataLoadLayout.showEmpty(XVUtils.getString(emptyTipsRes), v -> {
                        mDataLoadLayout.showLoading();
                        onRefresh();
                    });
                } else {
                    mDataLoadLayout.showContent();
                }
            }

            @Override
            public void onError(BaseRes response, Call<GetFlirtedRes> call) {
                // Example: a refresh is in flight when onLoadMore fires. isRefresh is already
                // false here, so this branch ends the refresh indicator that the canceled refresh
                // would have ended.
                if (call != null && call.isCanceled()) {
                    // Replaced by a newer request (or closed): end the other kind's indicator,
                    // which the newer request will not end.
                    if (isRefresh) mRefreshLayout.finishLoadmore(); else mRefreshLayout.finishRefreshing();
                    return;
                }
                if (isRefresh) {
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                    // Undoes the increment so the same page is requested again. For example, if
                    // page 3 fails, pageIndex goes back to 2 and the next load-more asks for page
                    // 3.
                    pageIndex--;
                }
                mDataLoadLayout.showNetworkError(v -> {
                    if (XVUtils.isFastClick()) {
                        return;
                    }
                    // Cancels the failed call before onRefresh starts a new one.
                    if (call != null) {
                        call.cancel();
                    }
                    mDataLoadLayout.showLoading();
                    onRefresh();
                });
            }
        });
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        if (event == null) return;
        // A reconnect reloads from page 1, so pages that were already loaded are dropped.
        if (!event.isConnected) {
            AppUtils.showNetworkError(mDataLoadLayout);
            mDataLoadLayout.showCustom();
        } else {
            mDataLoadLayout.showLoading();
            onRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rateUsDialog != null && rateUsDialog.isVisible()) {
            rateUsDialog.dismissAllowingStateLoss();
        }

        // The rate prompt applies only on tab 7.
        if (currentTab == 7) {
            if (canOpenRateDialog && !isShownRate) {
                CUserBean userBean = XApp.getInstance().getCachedUser();
                if (userBean != null) {
                    // The cache is named per user id, so each account keeps its own counter;
                    // openBilling in the adapter increments the same key.
                    ACache mCache = ACache.get(XApp.getInstance(), FlirtedListAdapter.CACHE_KEY_BILLING_TIMES + "_" + userBean.getId());
                    String times = mCache.getAsString(FlirtedListAdapter.CACHE_KEY_BILLING_TIMES);
                    // A missing value counts as 0.
                    int timesInt = Integer.parseInt(TextUtils.isEmpty(times) ? "0" : times);
                    // At 2 the counter is written as "3", so later resumes, even in new instances,
                    // no longer match. Values above 2 never prompt.
                    if (timesInt == TIMES_LIMIT_FOR_RATE) {
                        mCache.put(FlirtedListAdapter.CACHE_KEY_BILLING_TIMES, "3");
                        isShownRate = true;
                        AppUtils.doRateUs(getSupportFragmentManager(), null);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
        // Stops a pending list request once the screen closes. Its callback then takes the
        // canceled branch in onError.
        if (getFlirtedCall != null) {
            getFlirtedCall.cancel();
        }
    }
}
