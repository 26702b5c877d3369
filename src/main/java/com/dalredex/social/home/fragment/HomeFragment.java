/*
 * Shows a two-column grid of browsed profiles below a strip of premium profiles, and loads both
 * over the network. It queries again when the sort tab, filters, location, block list or
 * connectivity change. onViewCreated sets up the grid, adapter and listeners, then starts the
 * premium request and a first refresh. onRefresh and onLoadMore set pageIndex and isRefresh before
 * httpGetBrowseList, whose callback reads isRefresh to either replace or extend browseBeanList.
 * filterBean and sortBy are shared state read by every browse request; bus handlers edit the two
 * lists in place or ask for a new refresh, and detach and destroy undo registration and cancel
 * both calls.
 */
package com.dalredex.social.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dalredex.api.IClient;
import com.dalredex.api.model.HomeReqBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetProfileListRes;
import com.dalredex.library.app.AppFilters;
import com.dalredex.library.app.XApp;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.BlockChangedEvent;
import com.dalredex.library.rxbus.event.FiltersUpdateEvent;
import com.dalredex.library.rxbus.event.NetworkChangeEvent;
import com.dalredex.library.rxbus.event.OnRegionPickedEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.NetworkUtil;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XLoading;
import com.dalredex.library.widget.XRefresh;
import com.dalredex.social.home.R;
import com.dalredex.social.home.adapter.BrowseAdapter;
import com.dalredex.social.home.widget.PremiumLayout;
import com.dalredex.social.home.widget.PremiumMinLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

@Layout(layout = "frag_browse")
public class HomeFragment extends GPSRequiredFragment implements XRefresh.OnRefreshListener {

    @VBind
    protected TextView                 btnDistance;
    @VBind
    private   TextView                 btnLastLogin;
    @VBind
    private   TextView                 btnNewest;
    @RBind(type = "drawable")
    private   int                      icHomeEmpty;
    @VBind
    protected ViewGroup                lytSortBy;
    @VBind
    private   PremiumLayout            mPremiumLayout;
    @VBind
    private   PremiumMinLayout         mPremiumMinLayout;
    @VBind
    protected XLoading                 mDataLoadLayout;
    @VBind
    protected RecyclerView             mRecyclerView;
    @VBind
    protected XRefresh                 mRefreshLayout;
    /**
     * Instance from AppFilters.getInstance(); this fragment writes its start, offset and
     * coordinates and hands it whole to IClient.getBrowseList.
     */
    protected AppFilters               filterBean;
    protected BrowseAdapter            adapter;
    /**
     * Kept so a new browse request can cancel the one still pending, and so detach and destroy can
     * cancel it.
     */
    protected Call<GetProfileListRes>  getBrowseCall;
    /**
     * Kept only so detach and destroy can cancel the pending premium request.
     */
    protected Call<GetProfileListRes>  getPremiumCall;
    /**
     * The tab view now marked selected; onTabClick clears its selected state before choosing the
     * next one.
     */
    protected View                     selectedTab;
    /**
     * 1, 2 or 3 for the Newest, Last login and Distance tabs, as set in onTabClick; sent with
     * every browse request, and 3 also makes showLocationFailedDialog return true.
     */
    private   int                      sortBy               = 1;
    /**
     * 优选用户列表
     */
    protected List<ProfileBean>       premiumList          = new ArrayList<>();
    /**
     * 浏览用户列表
     */
    protected List<ProfileBean>       browseBeanList       = new ArrayList<>();
    /**
     * 下拉刷新 =1; 上拉加载更多＝页码
     */
    protected int                      pageIndex            = 1;
    /**
     * 是否刷新
     */
    private   boolean                  isRefresh            = true;
    /**
     * 是否联网成功
     */
    protected boolean                  isNetworkConnected   = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPremiumLayout();
        //设置RecyclerView
        initLayoutManager();
        makeAdapter();
        //下拉刷新
        mRefreshLayout.setRefreshListener(this);
        //滚动监听
        setOnScrollListener();
        // Must run before onRefresh below, because httpGetBrowseList reads filterBean and sends it
        // as the request.
        initFilterBean();
        // The Newest tab is the default, so sortBy and the selected view start out matching.
        sortBy = 1;
        selectedTab = btnNewest;
        selectedTab.setSelected(true);
        //是否联网成功
        isNetworkConnected = NetworkUtil.isNetworkAvaliable();
        // When offline no request is made; onNetworkChangeEvent starts both loads once the
        // connection comes back.
        if (isNetworkConnected) {
            mDataLoadLayout.showLoading();
            httpGetPremium();
            onRefresh();
        } else {
            AppUtils.showNetworkError(mDataLoadLayout);
            mDataLoadLayout.showCustom();
        }

        // onViewCreated can run again for the same fragment when its view is recreated, so
        // registration is guarded against doing it twice.
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    /**
     * Page size 20, the same as the premium request; the coordinates are the inherited latitude
     * and longitude at this moment, and gotLocationSuccessful and onRegionPicked copy them in
     * again later.
     */
    protected void initFilterBean() {
        filterBean = AppFilters.getInstance();
        filterBean.setOffset(20);
        filterBean.setRequestLat(latitude);
        filterBean.setRequestLng(longitude);
    }

    /**
     * Starts with the full strip opaque and the small strip transparent, the same as a scroll
     * percent of 0 in the scroll listener.
     */
    protected void initPremiumLayout() {
        mPremiumLayout.setAlpha(1.0f);
        mPremiumMinLayout.setAlpha(0.0f);
    }

    protected void setOnScrollListener() {
        //滚动监听 mPremiumLayout.setAlpha
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll steps smaller than 20 pixels in either direction are ignored, so the
                // strips only change on larger moves.
                if (Math.abs(dy) < 20) {
                    return;
                }
                GridLayoutManager mLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                // The view for that position can be null if it has not been laid out, and the
                // height below is also used as a divisor.
                View fistVisibleView = mLayoutManager.findViewByPosition(firstVisibleItemPosition);
                if (fistVisibleView == null) {
                    return;
                }
                int iHeight = fistVisibleView.getHeight();
                // Estimates the distance scrolled by assuming every item has the height of the
                // first visible one.
                int scrolledY = (firstVisibleItemPosition * iHeight) - fistVisibleView.getTop();
                //头部 0 -255
                int firstScrolledY = 255 * scrolledY / iHeight;
                // Clamped at 255 once a full item's height is scrolled; values under 5 snap to 0,
                // so the full strip comes back fully opaque near the top.
                if (firstScrolledY > 255) firstScrolledY = 255;
                if (firstScrolledY < 5) firstScrolledY = 0;
                float percent = (float) firstScrolledY / 255;
                mPremiumLayout.setAlpha(1.0f - percent);
                mPremiumMinLayout.setAlpha(percent);
                // Visibility only switches at the exact ends; in between both strips stay visible
                // and cross-fade through alpha alone.
                if (percent == 1.0f) {
                    mPremiumLayout.setVisibility(View.GONE);
                    mPremiumMinLayout.setVisibility(View.VISIBLE);
                }
                if (percent == 0.0f) {
                    mPremiumLayout.setVisibility(View.VISIBLE);
                    mPremiumMinLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置布局管理器
     */
    protected void initLayoutManager() {
        // The scroll listener casts the layout manager to GridLayoutManager, so swapping in
        // another manager type would throw there.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 创建Adapter
     */
    protected void makeAdapter() {
        // The adapter is given browseBeanList itself, so callbacks must change that same list and
        // call notifyDataSetChanged rather than replace it.
        adapter = new BrowseAdapter(mContext, browseBeanList);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 优选列表
     */
    protected void httpGetPremium() {
        // The premium request always asks for the first page of 20 at the current coordinates; it
        // has no paging.
        HomeReqBean requestBean = new HomeReqBean();
        requestBean.setStart(1);
        requestBean.setOffset(20);
        requestBean.setRequestLat(latitude);
        requestBean.setRequestLng(longitude);
        getPremiumCall = IClient.getPremiumList(requestBean);
        getPremiumCall.enqueue(new XHCallBack<GetProfileListRes>() {
            @Override
            public void onSuccess(Call<GetProfileListRes> call, GetProfileListRes res) {
                // Cleared first so each success replaces the strip contents instead of adding to
                // them.
                premiumList.clear();
                if (res != null && res.getResult() != null && !res.getResult().isEmpty()) {
                    premiumList.addAll(res.getResult());
                }
                //第一个显示当前用户头像
                CUserBean userBean = XApp.getInstance().getCachedUser();
                ProfileBean firstUserBean = new ProfileBean();
                firstUserBean.setUserId(userBean.getUserId());
                firstUserBean.setUserName(userBean.getUserName());
                firstUserBean.setAvatarImg(userBean.getAvatarImg());
                firstUserBean.setAvatarImgThumb(userBean.getAvatarImgThumb());
                premiumList.add(0, firstUserBean);
                mPremiumLayout.fillData(premiumList);
                mPremiumMinLayout.fillData(premiumList);
            }

            @Override
            public void onError(BaseRes res) {
                super.onError(res);
            }
        });
    }

    @Override
    public void onRefresh() {
        AppUtils.showEmpty(mDataLoadLayout, icHomeEmpty, R.string.tips_home_empty);
        // A refresh always restarts at page 1 and sets isRefresh, so the callback clears the list
        // instead of appending to it.
        pageIndex = 1;
        filterBean.setStart(pageIndex);
        isRefresh = true;
        httpGetBrowseList();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is a page number, not an item offset: after a refresh to page 1, two
        // load-mores request pages 2 and then 3.
        pageIndex++;
        filterBean.setStart(pageIndex);
        isRefresh = false;
        httpGetBrowseList();
    }

    /**
     * 浏览列表
     */

    private void httpGetBrowseList() {
        // No browse request is made while there is no cached user.
        if (XApp.getInstance() == null || XApp.getInstance().getCachedUser() == null) return;
        // Cancels the previous request so only one browse call is in flight at a time.
        if (getBrowseCall != null) {
            getBrowseCall.cancel();
        }
        getBrowseCall = IClient.getBrowseList(filterBean, sortBy);
        getBrowseCall.enqueue(new XHCallBack<GetProfileListRes>() {
            @Override
            public void onSuccess(Call<GetProfileListRes> call, GetProfileListRes res) {
                // Only the latest request answers: an earlier one is cancelled when a new one
                // starts.
                if (isRefresh) {
                    // A refresh drops the old rows before the new page is added; a load-more keeps
                    // them and appends.
                    browseBeanList.clear();
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                if (res != null && res.getResult() != null && !res.getResult().isEmpty()) {
                    browseBeanList.addAll(res.getResult());
                }
                adapter.notifyDataSetChanged();
                // The custom view is shown when no rows remain, the list otherwise.
                if (browseBeanList.isEmpty()) {
                    mDataLoadLayout.showCustom();
                } else {
                    mDataLoadLayout.showContent();
                }
            }

            @Override
            public void onError(BaseRes res, Call<GetProfileListRes> retryCall) {
                if (retryCall != null && retryCall.isCanceled()) {
                    // Replaced by a newer request (or detached): end the other kind's indicator.
                    if (isRefresh) mRefreshLayout.finishLoadmore(); else mRefreshLayout.finishRefreshing();
                    return;
                }
                // Ends whichever indicator this request belongs to before the error view replaces
                // the content.
                if (isRefresh) {
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                // The retry restarts from page 1 through onRefresh rather than repeating the
                // failed page, after cancelling the failed call.
                mDataLoadLayout.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //快速点击拦截
                        if (XVUtils.isFastClick()) {
                            return;
                        }
                        if (retryCall != null) {
                            retryCall.cancel();
                        }
                        mDataLoadLayout.showLoading();
                        onRefresh();
                    }
                });
            }
        });
    }

    /**
     * 切换tab
     */
    @XClick(ids = {"btnNewest", "btnLastLogin", "btnDistance"})
    public void onTabClick(View view) {
        //快速点击拦截
        if (XVUtils.isFastClick()) {
            return;
        }
        // Unmarks the old tab first so only the new one ends up selected.
        if (selectedTab != null) selectedTab.setSelected(false);
        int viewId = view.getId();
        if (viewId == R.id.btnNewest) {
            sortBy = 1;
            selectedTab = btnNewest;
        } else if (viewId == R.id.btnLastLogin) {
            sortBy = 2;
            selectedTab = btnLastLogin;
        } else if (viewId == R.id.btnDistance) {
            sortBy = 3;
            selectedTab = btnDistance;
        }
        selectedTab.setSelected(true);
        // The Distance tab goes through onNearbyClick because it needs a location first.
        if (viewId != R.id.btnDistance) {
            mRefreshLayout.startRefresh();
        } else {
            onNearbyClick();
        }
    }


    /**
     * 首页 附近
     */
    protected void onNearbyClick() {
        // With a location already known it refreshes; otherwise it empties the grid and starts
        // locating, and gotLocationSuccessful refreshes once coordinates arrive.
        if (isLocationSuccessful) {
            mRefreshLayout.startRefresh();
        } else {
            browseBeanList.clear();
            adapter.notifyDataSetChanged();
            startLocation();
        }
    }

    /**
     * 点击事件
     */
    @Override
    @XClick(ids = {"btnFilter", "btnRefresh"})
    public void onClick(View view) {
        //快速点击拦截
        if (XVUtils.isFastClick()) {
            return;
        }
        // Both the filter and the refresh button open FilterActivity.
        RouteX.getInstance().make(mContext).build("FilterActivity").navigation();
    }

    /**
     * 首页 选择 Location
     */
    @Override
    public void onRegionPicked() {
        // filterBean holds its own copy of the coordinates, so the inherited latitude and
        // longitude are copied in again before refreshing.
        filterBean.setRequestLat(latitude);
        filterBean.setRequestLng(longitude);
        mRefreshLayout.startRefresh();
    }

    @Override
    public void gotLocationSuccessful() {
        filterBean.setRequestLat(latitude);
        filterBean.setRequestLng(longitude);
        mRefreshLayout.startRefresh();
    }

    @Override
    public boolean showLocationFailedDialog() {
        // The location-failed dialog is only wanted while the Distance tab is selected.
        return sortBy == 3;
    }

    /**
     * 首页 选择 Location
     */
    @Override
    @Subscribe
    public void onRegionPicked(OnRegionPickedEvent event) {
        // Declared again with @Subscribe so the bus delivers the event to this registered
        // instance; the handling itself is the superclass's.
        super.onRegionPicked(event);
    }

    /**
     * 过滤条件改变
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onFiltersUpdate(FiltersUpdateEvent event) {
        if (event != null) {
            // Reads the filters from AppFilters.getInstance() again, then puts back the offset and
            // coordinates before refreshing.
            filterBean = AppFilters.getInstance();
            filterBean.setStart(pageIndex);
            filterBean.setOffset(20);
            filterBean.setRequestLat(latitude);
            filterBean.setRequestLng(longitude);
            mRefreshLayout.startRefresh();
        }
    }

    /**
     * 黑名单事件处理
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onBlockChangedEvent(BlockChangedEvent blockChangedEvent) {
        // Blocking removes the user from both lists in place with no new request; unblocking
        // reloads the list with onRefresh.
        if (blockChangedEvent.isBlocked()) {
            if (browseBeanList != null && !browseBeanList.isEmpty()) {
                Iterator<ProfileBean> iterator = browseBeanList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getUserId().equals(blockChangedEvent.getUserID())) {
                        iterator.remove();
                    }
                }
                adapter.notifyDataSetChanged();
                // If the removal leaves the grid empty, the custom view is shown instead of an
                // empty list.
                if (browseBeanList.isEmpty()) {
                    mDataLoadLayout.showCustom();
                }
            }
            boolean isRefreshPremium = false;
            if (premiumList != null && !premiumList.isEmpty()) {
                Iterator<ProfileBean> iterator = premiumList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getUserId().equals(blockChangedEvent.getUserID())) {
                        isRefreshPremium = true;
                        iterator.remove();
                    }
                }
                // The premium strips are only refilled when at least one entry was removed.
                if (isRefreshPremium) {
                    mPremiumLayout.fillData(premiumList);
                    mPremiumMinLayout.fillData(premiumList);
                }
            }
        } else {
            onRefresh();
        }

    }


    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onNetworkChangeEvent(NetworkChangeEvent networkChangeEvent) {
        // Acts only when the state differs from the stored one, so repeated events with the same
        // state are ignored.
        if (networkChangeEvent != null && isNetworkConnected != networkChangeEvent.isConnected) {
            if (!networkChangeEvent.isConnected) {
                mPremiumLayout.setVisibility(View.GONE);
                mPremiumMinLayout.setVisibility(View.GONE);
                lytSortBy.setVisibility(View.GONE);
                AppUtils.showNetworkError(mDataLoadLayout);
                mDataLoadLayout.showCustom();
            } else {
                lytSortBy.setVisibility(View.VISIBLE);
                mDataLoadLayout.showLoading(); 
                httpGetPremium();
                onRefresh();
            }
            // Stored after handling, so the next event is compared with this state.
            isNetworkConnected = networkChangeEvent.isConnected;
        }
    }

    @Override
    public void onDetach() {
        // Detach and destroy run the same cleanup; the isRegistered check makes unregistering a
        // second time a no-op.
        super.onDetach();
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
        if (getPremiumCall != null) {
            getPremiumCall.cancel();
        }
        if (getBrowseCall != null) {
            getBrowseCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
        if (getPremiumCall != null) {
            getPremiumCall.cancel();
        }
        if (getBrowseCall != null) {
            getBrowseCall.cancel();
        }
    }
}
