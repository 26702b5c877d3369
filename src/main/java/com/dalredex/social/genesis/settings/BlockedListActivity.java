/*
 * Shows a paged list of users the current account has blocked, loaded 20 at a time from the
 * server. The list refreshes on pull, on start when a network is available, when a retry is
 * tapped, and when the bus reports that connectivity came back. Refresh and load-more share one
 * request method; the isRefresh flag tells the shared callback whether to replace the list or
 * append to it. Unblock events from the bus remove matching users from the same list the adapter
 * shows. The view stays registered on the bus from initUI until onDestroy.
 */
package com.dalredex.social.genesis.settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dalredex.api.IClient;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.model.basic.GetBlockedRes;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.BlockChangedEvent;
import com.dalredex.library.rxbus.event.NetworkChangeEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.NetworkUtil;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XLoading;
import com.dalredex.library.widget.XRefresh;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.settings.adapter.BlockedListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

/** 被屏蔽的用户列表 */
@Layout(layout = "aty_blocked")
public class BlockedListActivity extends XActivity implements XRefresh.OnRefreshListener {
    @VBind
    private RecyclerView mRecyclerView;
    @VBind
    private XRefresh mRefreshLayout;
    @VBind
    private XLoading mDataLoadLayout;

    /**
     * The adapter is built over profilesList itself, so every change to that list needs a
     * notifyDataSetChanged call to reach the screen.
     */
    protected BlockedListAdapter adapter;//数据适配器
    protected List<GetBlockedRes.BlockedBean> profilesList = new ArrayList<>();
    /**
     * Set by onRefresh and onLoadMore just before each request. It decides whether a response
     * clears the list and which indicator is finished.
     */
    private boolean isRefresh;
    /**
     * One-based page index. It is reset to 1 on refresh and advanced before each load-more, so
     * after a refresh and two load-mores it is 3.
     */
    private int pageNum = 1;
    /**
     * Holds only the latest request so that onDestroy can cancel it.
     */
    private Call<GetBlockedRes> getDataCall;
    /**
     * The last known connectivity state. The network event handler acts only when a new state
     * differs from it.
     */
    private boolean isNetworkConnected = true;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.btn_block_list);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        makeAdapter();
        //item的操作监听
        adapter.setListener(new BlockedListAdapter.OnItemOperateListener() {
            @Override
            public void onItemUnblock(int size) {
                if (size == 0) {
                    mDataLoadLayout.showEmpty(XVUtils.getString(R.string.tips_blocked_users_empty), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDataLoadLayout.showLoading();
                            onRefresh();
                        }
                    });
                }
            }
        });
        mRecyclerView.setAdapter(adapter);

        mRefreshLayout.setRefreshListener(this);
        //判断网络状态
        this.isNetworkConnected = NetworkUtil.isNetworkAvaliable();
        // The first load runs only when a network is available. Otherwise the network-error
        // placeholder is shown, and the bus event triggers loading later.
        if (isNetworkConnected) {
            mDataLoadLayout.showLoading();
            onRefresh();
        } else {
            AppUtils.showNetworkError(mDataLoadLayout);
            mDataLoadLayout.showCustom();
        }
        // Guarded so a second initUI pass does not register twice. onDestroy unregisters.
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    protected void makeAdapter() {
        adapter = new BlockedListAdapter(mContext, profilesList);
    }

    @Override
    public void onRefresh() {
        // The empty-state tip is set up before the request is sent.
        AppUtils.showEmpty(mDataLoadLayout, R.string.tips_blocked_users_empty);
        pageNum = 1;
        isRefresh = true;
        httpGetBlockList();
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        isRefresh = false;
        httpGetBlockList();
    }

    private void httpGetBlockList() {
        // Page size is fixed at 20, so page n covers entries 20(n-1)+1 to 20n, as the server
        // counts them.
        getDataCall = IClient.getBlockList(pageNum, 20);
        getDataCall.enqueue(new XHCallBack<GetBlockedRes>() {
            @Override
            public void onSuccess(Call<GetBlockedRes> call, GetBlockedRes res) {
                // The old rows are cleared only when the refresh response arrives, so they stay
                // visible while it loads.
                if (isRefresh) {
                    profilesList.clear();
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                mDataLoadLayout.showContent();
                // A null or empty result adds nothing. After a refresh this leaves the list empty,
                // and the empty view is shown below.
                if (res != null && res.getResult() != null && !res.getResult().isEmpty()) {
                    profilesList.addAll(res.getResult());
                }
                adapter.notifyDataSetChanged();
                if (profilesList.isEmpty()) {
                    mDataLoadLayout.showEmpty(XVUtils.getString(R.string.tips_blocked_users_empty), new View.OnClickListener() {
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
            public void onError(BaseRes res, final Call<GetBlockedRes> call) {
                if (isRefresh) {
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                mDataLoadLayout.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (XVUtils.isFastClick())
                            return;
                        if (call != null) {
                            call.cancel();
                        }
                        mDataLoadLayout.showLoading();
                        onRefresh();
                    }
                });
            }
        });
    }

    /**
     * 处理屏蔽事件
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onBlockChangedEvent(BlockChangedEvent event) {
        // Only unblock events are handled; block events are ignored.
        if (!event.isBlocked()) {
            if (profilesList == null || profilesList.isEmpty())
                return;
            //移除取消屏蔽
            Iterator<GetBlockedRes.BlockedBean> iterator = profilesList.iterator();
            while (iterator.hasNext()) {
                // Each BlockedBean is read as a ProfileBean, which compiles only because
                // BlockedBean is a ProfileBean subtype.
                ProfileBean profileBean = iterator.next();
                if (profileBean.getUserId().equals(event.getUserID())) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
            if (profilesList.isEmpty()) {
                mDataLoadLayout.showCustom();
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        // Acts only on a change of state. A loss shows the network-error placeholder, and a return
        // reloads from page 1.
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight when the screen is destroyed.
        if (getDataCall != null) {
            getDataCall.cancel();
        }
        if (XEventBus.getInstance().isRegistered(this))
            XEventBus.getInstance().unregister(this);
    }
}
