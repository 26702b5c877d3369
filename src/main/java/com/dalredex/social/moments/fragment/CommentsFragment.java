/*
 * Shows the user's own comments in a paged list with pull-to-refresh and load-more. onRefresh and
 * onLoadMore set pageIndex and isRefresh, then call httpGetComments, which cancels any pending
 * call and fetches 20 entries per page. A refresh result replaces commentMyList and a load-more
 * result is appended, after which the XLoading layout shows either the content or an empty state.
 * Bus events reload the list when the network comes back, and for a blocked user they drop that
 * user's comments locally, while an unblock reloads the list. The bus registration and the pending
 * call are released in onDetach and onDestroy.
 */
package com.dalredex.social.moments.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dalredex.api.IClient;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetCommentMyRes;
import com.dalredex.library.app.XFragment;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.BlockChangedEvent;
import com.dalredex.library.rxbus.event.NetworkChangeEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.NetworkUtil;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XLoading;
import com.dalredex.library.widget.XRefresh;
import com.dalredex.social.moments.R;
import com.dalredex.social.moments.adpter.CommentAdapter;
import com.dalredex.social.moments.listener.OnItemOperateListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

@Layout(layout = "frag_moment_comments")
public class CommentsFragment extends XFragment implements XRefresh.OnRefreshListener, OnItemOperateListener {

    @VBind
    protected XLoading mDataLoadLayout;

    @VBind
    protected RecyclerView mRecyclerView;

    @VBind
    protected XRefresh mRefreshLayout;

    private CommentAdapter commentAdapter;
    private List<GetCommentMyRes.CommentBean> commentMyList = new ArrayList<>();
    /**
     * Pages are numbered from 1; onRefresh resets to 1 and onLoadMore adds one before each
     * request.
     */
    protected int pageIndex = 1;
    /**
     * Read when a request starts and copied into the callback, so a later change does not affect a
     * request that is already running.
     */
    private boolean isRefresh = true;
    private Call<GetCommentMyRes> getCommentCall;
    /**
     * Last known connectivity; onNetworkChangeEvent acts only when an event differs from it.
     */
    private boolean isNetworkConnected = true;

    @RBind(type = "drawable")
    private int icNoMomentsComments;
    private Drawable emptyDrawable;

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        commentAdapter = new CommentAdapter(mContext, commentMyList);
        commentAdapter.setItemOperateListener(this);
        mRecyclerView.setAdapter(commentAdapter);
        //设置刷新监听
        mRefreshLayout.setRefreshListener(this);

        // The first load runs only when a network is available; otherwise the network error view
        // is shown until a connect event arrives.
        isNetworkConnected = NetworkUtil.isNetworkAvaliable();
        if (isNetworkConnected) {
            mDataLoadLayout.showLoading();
            onRefresh();
        } else {
            AppUtils.showNetworkError(mDataLoadLayout);
            mDataLoadLayout.showCustom();
        }

        // The drawable is loaded only for an id above this bound; otherwise emptyDrawable stays
        // null and showEmpty later receives null.
        if (icNoMomentsComments > 0x7f << 24) {
            emptyDrawable = XVUtils.getDrawable(icNoMomentsComments);
        }

        // 注册监听
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    @Override
    public void onRefresh() {
        AppUtils.showEmpty(mDataLoadLayout,icNoMomentsComments, R.string.tips_no_comments_post);
        pageIndex = 1;
        isRefresh = true;
        httpGetComments();
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request; after pages 1 and 2, the next call asks for
        // page 3.
        pageIndex++;
        isRefresh = false;
        httpGetComments();
    }

    private void httpGetComments(){
        // Only the newest request can update the list; a cancelled one ends in onError and returns
        // at the isCanceled check.
        if (getCommentCall != null) {
            getCommentCall.cancel();
        }
        final boolean refresh = isRefresh;
        getCommentCall = IClient.getMyComments(pageIndex, 20);
        getCommentCall.enqueue(new XHCallBack<GetCommentMyRes>() {
            @Override
            public void onSuccess(Call<GetCommentMyRes> call, GetCommentMyRes response) {
                if (refresh) {
                    // On refresh the old rows are cleared only when the response arrives, so they
                    // stay visible while the request runs.
                    commentMyList.clear();
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                // A null response or result adds nothing, but the refresh clear above still
                // applies, so the empty state can follow.
                if (response != null && response.getResult() != null) {
                    if (!response.getResult().isEmpty()){
                        commentMyList.addAll(response.getResult());
                    }
                }
                commentAdapter.notifyDataSetChanged();

                // The empty view's tap handler reloads from page 1 through onRefresh.
                if (commentMyList.isEmpty()) {
                    mDataLoadLayout.showEmpty(emptyDrawable,XVUtils.getString(R.string.tips_no_comments_post), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDataLoadLayout.showLoading();
                            onRefresh();
                        }
                    });
                }else {
                    mDataLoadLayout.showContent();
                }
            }

            @Override
            public void onError(BaseRes baseRes, final Call<GetCommentMyRes> retryCall) {
                // The matching spinner is stopped before the cancel check, so even a cancelled
                // call does not leave it running.
                if (refresh) {
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                // A call cancelled by a newer request or by onDetach is not a network error.
                if (retryCall.isCanceled())
                    return;
                mDataLoadLayout.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (XVUtils.isFastClick()){
                            return;
                        }
                        // The failed call is cancelled and onRefresh starts a fresh request from
                        // page 1 instead of retrying this one.
                        if (retryCall != null){
                            retryCall.cancel();
                        }
                        mDataLoadLayout.showLoading();
                        onRefresh();
                    }
                });
            }
        });
    }

    @Override
    public void onItemDelete(int count) {
        // Only a count of zero changes the view; a non-zero count leaves the list as the adapter
        // left it.
        if (count <= 0){
            mDataLoadLayout.showEmpty(XVUtils.getString(R.string.tips_no_comments_post), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDataLoadLayout.showLoading();
                    onRefresh();
                }
            });
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {

        if (event != null) {
            // Repeated events with the same state are ignored; e.g. two connected events in a row
            // reload at most once.
            if (isNetworkConnected != event.isConnected) {
                if (!event.isConnected) {
                    AppUtils.showNetworkError(mDataLoadLayout);
                    mDataLoadLayout.showCustom();
                } else {
                    mDataLoadLayout.showLoading();
                    onRefresh();
                }
                // The stored state is updated after the view change, so the next event is compared
                // against this one.
                isNetworkConnected = event.isConnected;
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onBlockChangedEvent(BlockChangedEvent event) {
        if (event.isBlocked()) {
            if (commentMyList != null && !commentMyList.isEmpty()) {
                // Removal goes through the iterator so the list can shrink during the loop without
                // a ConcurrentModificationException.
                for (Iterator<GetCommentMyRes.CommentBean> iterator = commentMyList.iterator(); iterator.hasNext(); ) {
                    GetCommentMyRes.CommentBean bean = iterator.next();
                    String userID = event.getUserID();
                    if (bean.getUserId().equals(userID)) {
                        iterator.remove();
                    }
                }
                commentAdapter.notifyDataSetChanged();
                if (commentMyList.isEmpty()) {
                    mDataLoadLayout.showCustom();
                }
            }
        } else {
            // An unblock cannot be undone locally, so the list is reloaded from page 1.
            onRefresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both onDetach and onDestroy release the bus and the call; the isRegistered check turns
        // the second unregister into a no-op.
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
        if (getCommentCall != null) {
            getCommentCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
        // A local copy of the field is read once, so the null check and cancel act on the same
        // reference.
        Call<GetCommentMyRes> getCommentCall = this.getCommentCall;
        if (getCommentCall != null) {
            getCommentCall.cancel();
        }
    }
}
