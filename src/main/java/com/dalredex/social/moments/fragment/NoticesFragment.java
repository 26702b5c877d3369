/*
 * Combines the results of two server lists, getCommentMy and getReplyMyComments, into one
 * pull-to-refresh list. Each refresh or load-more cancels both earlier calls and sends two
 * requests for the same page; each callback fills its own buffer and sets its flag, and dataLoaded
 * rebuilds dataList, the list the adapter holds, once both flags are set. Block events, network
 * changes and item deletions reported through OnItemOperateListener adjust the lists or reload,
 * and onDetach and onDestroy unregister and cancel both calls.
 */
package com.dalredex.social.moments.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dalredex.api.IClient;
import com.dalredex.api.response.GetCommentMyRes;
import com.dalredex.api.response.GetReplayMyRes;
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
import com.dalredex.social.moments.adpter.NoticeAdapter;
import com.dalredex.social.moments.listener.OnItemOperateListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

@Layout(layout = "frag_moment_notices")
public class NoticesFragment extends XFragment implements XRefresh.OnRefreshListener, OnItemOperateListener {

    @VBind
    protected XLoading mDataLoadLayout;
    @VBind
    protected RecyclerView mRecyclerView;
    @VBind
    protected XRefresh mRefreshLayout;

    @RBind(type = "drawable")
    private int icNoMomentsComments;

    private NoticeAdapter noticeAdapter;
    /**
     * Per-source buffers that accumulate pages; dataList below is rebuilt from them and is the
     * instance the adapter shows.
     */
    private List<GetCommentMyRes.CommentBean> commentMyList = new ArrayList<>();
    private List<GetCommentMyRes.CommentBean> replayMyList = new ArrayList<>();
    private List<GetCommentMyRes.CommentBean> dataList = new ArrayList<>();

    protected int pageIndex = 1;
    private boolean isRefresh = true;
    /**
     * Each flag is set by its own callback and cleared at every refresh or load-more; both true
     * means the current page is complete.
     */
    private boolean isCommentsLoaded = false;
    private boolean isReplaysLoaded = false;
    private boolean isNetworkConnected = true;

    private Call<GetCommentMyRes> getCommentMyCall;
    private Call<GetReplayMyRes> getReplayMyCall;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        noticeAdapter = new NoticeAdapter(mContext, dataList);
        noticeAdapter.setItemOperateListener(this);
        mRecyclerView.setAdapter(noticeAdapter);
        mRefreshLayout.setRefreshListener(this);

        // Offline, no request is sent; the error view stays until a reconnect event calls
        // onRefresh.
        isNetworkConnected = NetworkUtil.isNetworkAvaliable();
        if (isNetworkConnected) {
            mDataLoadLayout.showLoading();
            onRefresh();
        } else {
            AppUtils.showNetworkError(mDataLoadLayout);
            mDataLoadLayout.showCustom();
        }

        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the flags before sending makes dataLoaded wait for both new responses.
        isCommentsLoaded = false;
        isReplaysLoaded = false;
        AppUtils.showEmpty(mDataLoadLayout, icNoMomentsComments, R.string.tips_no_replays);
        pageIndex = 1;
        isRefresh = true;
        httpGetNotices();
    }

    @Override
    public void onLoadMore() {
        isCommentsLoaded = false;
        isReplaysLoaded = false;
        // Both sources advance together, e.g. page 2 asks for 20 from each, up to 40 new rows.
        pageIndex++;
        isRefresh = false;
        httpGetNotices();
    }

    /**
     * Arrival order does not matter; whichever response comes second sees both flags set and
     * finishes the indicator.
     */
    private void httpGetNotices() {
        if (getCommentMyCall != null)
            getCommentMyCall.cancel();
        if (getReplayMyCall != null)
            getReplayMyCall.cancel();
        getCommentMyCall = IClient.getCommentMy(pageIndex, 20);
        getCommentMyCall.enqueue(new XHCallBack<GetCommentMyRes>() {
            @Override
            public void onSuccess(Call<GetCommentMyRes> call, GetCommentMyRes response) {
                // The flag is set before the check, so the second response passes it and the first
                // does not.
                isCommentsLoaded = true;
                if (isRefresh) {
                    commentMyList.clear();
                    // E.g. comments return first while replies are pending: commentMyList is
                    // cleared but the refresh indicator keeps spinning.
                    if (isCommentsLoaded && isReplaysLoaded) {
                        mRefreshLayout.finishRefreshing();
                    }
                } else {
                    if (isCommentsLoaded && isReplaysLoaded) {
                        mRefreshLayout.finishLoadmore();
                    }
                }
                if (response != null && response.getResult() != null && !response.getResult().isEmpty()) {
                    commentMyList.addAll(response.getResult());
                }
                dataLoaded();
            }
        });
        getReplayMyCall = IClient.getReplyMyComments(pageIndex, 20);
        getReplayMyCall.enqueue(new XHCallBack<GetReplayMyRes>() {
            @Override
            public void onSuccess(Call<GetReplayMyRes> call, GetReplayMyRes response) {
                // Mirrors the comments callback for the reply buffer.
                isReplaysLoaded = true;
                if (isRefresh) {
                    replayMyList.clear();
                    if (isCommentsLoaded && isReplaysLoaded) {
                        mRefreshLayout.finishRefreshing();
                    }
                } else {
                    if (isCommentsLoaded && isReplaysLoaded) {
                        mRefreshLayout.finishLoadmore();
                    }
                }
                if (response != null && response.getResult() != null && !response.getResult().isEmpty()) {
                    replayMyList.addAll(response.getResult());
                }
                dataLoaded();
            }
        });
    }

    // Merges both lists only once both requests have returned
    private void dataLoaded() {
        // Comments always come before replies whatever the arrival order, e.g. 3 comments and 2
        // replies give 5 rows with the comments first.
        if (isCommentsLoaded && isReplaysLoaded) {
            dataList.clear();
            dataList.addAll(commentMyList);
            dataList.addAll(replayMyList);
            if (dataList.isEmpty()) {
                mDataLoadLayout.showEmpty(XVUtils.getString(R.string.tips_no_replays), new View.OnClickListener() {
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
        // Runs after each response, even when only one has arrived and dataList is unchanged.
        noticeAdapter.notifyDataSetChanged();
    }

    /**
     * Listener callback registered on the adapter in onViewCreated; a reported size of 0 or less
     * shows the empty view with a retry action.
     */
    @Override
    public void onItemDelete(int dataSize) {
        if (dataSize <= 0) {
            mDataLoadLayout.showEmpty(XVUtils.getString(R.string.tips_no_replays), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDataLoadLayout.showLoading();
                    onRefresh();
                }
            });
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onBlockChangedEvent(BlockChangedEvent blockChangedEvent) {
        if (blockChangedEvent.isBlocked()) {
            // commentMyList and replayMyList are filtered too, so the next completed load does not
            // merge the blocked user's items back in.
            removeUserItems(commentMyList, blockChangedEvent.getUserID());
            // Both buffers are filtered even when dataList is empty, since they feed the next
            // merge.
            removeUserItems(replayMyList, blockChangedEvent.getUserID());
            if (dataList != null && !dataList.isEmpty()) {
                removeUserItems(dataList, blockChangedEvent.getUserID());
                noticeAdapter.notifyDataSetChanged();
                if (dataList.isEmpty())
                    mDataLoadLayout.showCustom();
            }
        } else {
            // Unblocking reloads from page 1, because removed items cannot be restored locally.
            onRefresh();
        }
    }

    /**
     * Removes every item whose user id equals userId, through the iterator so removal during the
     * walk does not break it.
     */
    private void removeUserItems(List<GetCommentMyRes.CommentBean> list, String userId) {
        Iterator<GetCommentMyRes.CommentBean> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().getUserId().equals(userId))
                it.remove();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onNetworkChangeEvent(NetworkChangeEvent networkChangeEvent) {
        // Only real transitions act: a drop shows the error view and a reconnect reloads page 1.
        if (networkChangeEvent == null || isNetworkConnected == networkChangeEvent.isConnected)
            return;
        if (!networkChangeEvent.isConnected) {
            AppUtils.showNetworkError(mDataLoadLayout);
            mDataLoadLayout.showCustom();
        } else {
            mDataLoadLayout.showLoading();
            onRefresh();
        }
        isNetworkConnected = networkChangeEvent.isConnected;
    }

    /**
     * onDestroy repeats these steps; the isRegistered check keeps the second unregister from
     * running.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (XEventBus.getInstance().isRegistered(this))
            XEventBus.getInstance().unregister(this);
        if (getCommentMyCall != null)
            getCommentMyCall.cancel();
        if (getReplayMyCall != null)
            getReplayMyCall.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (XEventBus.getInstance().isRegistered(this))
            XEventBus.getInstance().unregister(this);
        if (getCommentMyCall != null)
            getCommentMyCall.cancel();
        if (getReplayMyCall != null)
            getReplayMyCall.cancel();
    }
}
