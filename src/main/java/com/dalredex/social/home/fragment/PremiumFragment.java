/*
 * Lists premium profiles vertically, with a header holding the first three profiles of page one,
 * and pages through them with pull-to-refresh and load-more. onRefresh and onLoadMore set
 * pageIndex and isRefresh, then httpGetPremium copies pageIndex into the shared premiumReqBean,
 * cancels any pending call and starts a new one. On page 1 the success callback splits off the
 * header entries, then appends the rest to pageList, which the adapter reads. Block and
 * connectivity events either prune pageList in place or refresh, and detach and destroy cancel the
 * call and unregister from the bus.
 */
package com.dalredex.social.home.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dalredex.api.IClient;
import com.dalredex.api.model.HomeReqBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetProfileListRes;
import com.dalredex.library.app.XFragment;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.BlockChangedEvent;
import com.dalredex.library.rxbus.event.NetworkChangeEvent;
import com.dalredex.library.rxbus.event.TabSwitchEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.NetworkUtil;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.RecycleViewDivider;
import com.dalredex.library.widget.XLoading;
import com.dalredex.library.widget.XRefresh;
import com.dalredex.social.home.R;
import com.dalredex.social.home.adapter.PremiumAdapter;
import com.dalredex.social.home.widget.PremiumHeaderLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

@Layout(layout = "frag_premium")
public class PremiumFragment extends XFragment implements XRefresh.OnRefreshListener {


    @VBind
    protected XLoading          mDataLoadLayout;
    @VBind
    protected RecyclerView      mRecyclerView;
    @VBind
    protected XRefresh          mRefreshLayout;

    /**
     * Kept so a new request can cancel the pending one, and so detach and destroy can cancel it.
     */
    protected Call<GetProfileListRes> getPremiumCall;

    /**
     * Created once in onViewCreated and reused for every page; only its start changes afterwards.
     */
    protected HomeReqBean premiumReqBean;
    /**
     * The first three profiles of page one, shown by headerLayout; the block handler checks it to
     * decide whether a full reload is needed.
     */
    protected List<ProfileBean>  topList     = new ArrayList<>();
    /**
     * The list the adapter is given; it is changed in place and followed by notifyDataSetChanged.
     */
    protected List<ProfileBean>  pageList   = new ArrayList<>();
    protected PremiumAdapter     premiumAdapter;
    protected PremiumHeaderLayout headerLayout;
    protected int                pageIndex  = 1;
    private boolean isRefresh = true;
    private boolean isNetworkConnected = true;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //设置RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        final RecycleViewDivider itemDecoration = new RecycleViewDivider(mContext,
                                                                         LinearLayoutManager.VERTICAL, 16,
                                                                         XVUtils.getColor(R.color.color_white));
        mRecyclerView.addItemDecoration(itemDecoration);

        // The header is handed to the adapter, so it sits with the rows in the same RecyclerView.
        headerLayout = new PremiumHeaderLayout(mContext);
        headerLayout.setActivity(mActivity);
        premiumAdapter = new PremiumAdapter(mContext, pageList);
        premiumAdapter.setFragmentManager(mActivity);
        premiumAdapter.setHeaderLayout(headerLayout);
        mRecyclerView.setAdapter(premiumAdapter);

        mRefreshLayout.setRefreshListener(this);

        // Page size 20 with fixed coordinate strings, whereas HomeFragment sends the inherited
        // latitude and longitude.
        premiumReqBean = new HomeReqBean();
        premiumReqBean.setStart(pageIndex);
        premiumReqBean.setOffset(20);
        premiumReqBean.setRequestLat("0.00");
        premiumReqBean.setRequestLng("0.00");
        isNetworkConnected = NetworkUtil.isNetworkAvaliable();
        // When offline no request is made; onNetworkChangeEvent refreshes once the connection
        // comes back.
        if(isNetworkConnected){
            mDataLoadLayout.showLoading();
            onRefresh();
        } else{
            AppUtils.showNetworkError(mDataLoadLayout);
            mDataLoadLayout.showCustom();
        }
        // Guarded so a recreated view does not register the same instance twice.
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    @XClick(ids = {"ivHomeIndicate"})
    @Override
    public void onClick(View view) {
        //快速点击拦截
        if (XVUtils.isFastClick()) {
            return;
        }
        int i = view.getId();
        if (i == R.id.ivHomeIndicate) {
            // Posts a TabSwitchEvent on the bus for whichever subscriber switches tabs.
            XEventBus.getInstance().post(new TabSwitchEvent(11));
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and sets isRefresh, so the callback clears pageList before
        // adding.
        pageIndex = 1;
        isRefresh = true;
        AppUtils.showEmpty(mDataLoadLayout, R.string.tips_premium_empty);
        httpGetPremium();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page number and marks the request as an append.
        pageIndex++;
        isRefresh = false;
        httpGetPremium();


    }

    private void httpGetPremium() {
        // The request bean is shared, so start is set again from pageIndex before each call.
        premiumReqBean.setStart(pageIndex);
        // Cancels the previous request so only one premium call is in flight.
        if (getPremiumCall != null) {
            getPremiumCall.cancel();
        }
        getPremiumCall = IClient.getPremiumList(premiumReqBean);
        getPremiumCall.enqueue(new XHCallBack<GetProfileListRes>() {
            @Override
            public void onSuccess(Call<GetProfileListRes> call, GetProfileListRes res) {
                List<ProfileBean> responseList = null;
                if(isRefresh){
                    pageList.clear();
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                if (res != null && res.getResult() != null && !res.getResult().isEmpty()) {
                    responseList = res.getResult();
                }
                if (responseList != null) {
                    // Only page 1 splits off header entries; later pages go into the list whole.
                    if (pageIndex == 1) {
                        // size > 2 means three or more: 20 results put 3 in the header and 17 in
                        // the list, while 2 results hide the header and both go into the list.
                        if (responseList.size() > 2) {
                            // Both are subList views of the response list, so topList and
                            // responseList share that list's storage.
                            topList = responseList.subList(0, 3);
                            responseList = responseList.subList(3, responseList.size());
                            headerLayout.setVisibility(View.VISIBLE);
                            headerLayout.fillData(topList);
                        } else {
                            headerLayout.setVisibility(View.GONE);
                        }

                    }
                }
                if(responseList != null&&!responseList.isEmpty()){
                    pageList.addAll(responseList);
                }
                premiumAdapter.notifyDataSetChanged();
                // When nothing is left, the empty message gets a tap action that shows loading and
                // reloads from page 1.
                if(pageList.isEmpty()){
                    mDataLoadLayout.showEmpty(XVUtils.getString(R.string.tips_premium_empty),new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDataLoadLayout.showLoading();
                            onRefresh();
                        }
                    });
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
                // The retry cancels the failed call and restarts from page 1 through onRefresh.
                mDataLoadLayout.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
     * 黑名单事件处理
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onBlockChangedEvent(BlockChangedEvent blockChangedEvent) {
        if (blockChangedEvent.isBlocked()) {
            boolean isRefreshPremium = false;
            // If the blocked user is in the header, the whole list is reloaded, since the header
            // is only rebuilt from a fresh page 1; the return skips the pruning below.
            if(topList!=null&&!topList.isEmpty()){
                for (ProfileBean profileBean : topList) {
                    if (profileBean.getUserId().equals(blockChangedEvent
                                                               .getUserID())) {
                        isRefreshPremium = true;
                    }
                }
                if (isRefreshPremium) {
                    onRefresh();
                    return;
                }
            }
            // Otherwise the user is removed from pageList in place with no new request.
            if(pageList!=null&&!pageList.isEmpty()){
                Iterator<ProfileBean> iterator = pageList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getUserId().equals(blockChangedEvent
                                                               .getUserID())) {
                        iterator.remove();
                    }
                }
                premiumAdapter.notifyDataSetChanged();
                // If the removal leaves nothing, the custom view is shown.
                if(pageList.isEmpty()){
                    mDataLoadLayout.showCustom();
                }
            }

        }  else {
            // Unblocking reloads from page 1.
            onRefresh();
        }

    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onNetworkChangeEvent(NetworkChangeEvent networkChangeEvent) {
        // Acts only when the state differs from the stored one, so repeated events with the same
        // state are ignored.
        if (networkChangeEvent != null && isNetworkConnected != networkChangeEvent.isConnected) {
            if(!networkChangeEvent.isConnected){
                AppUtils.showNetworkError(mDataLoadLayout);
                mDataLoadLayout.showCustom();
            } else {
                mDataLoadLayout.showLoading();
                onRefresh();
            }
            isNetworkConnected = networkChangeEvent.isConnected;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Detach and destroy both cancel and unregister; the isRegistered check makes the second
        // unregister a no-op.
        if (getPremiumCall != null) getPremiumCall.cancel();
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getPremiumCall != null) getPremiumCall.cancel();
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
    }
}
