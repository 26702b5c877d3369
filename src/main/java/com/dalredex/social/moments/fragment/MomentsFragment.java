/*
 * Shows a paged feed of moments in a pull-to-refresh list, with the signed-in user's avatar
 * carrying a badge for new comments and replies. onViewCreated sets up the list and, when the
 * network is up, starts the first page load and the notice fetch, then registers with the event
 * bus. onRefresh and onLoadMore set pageIndex and isRefresh before httpGetMoments, which cancels
 * any earlier feed call and then replaces or appends to momentsList, the list shared with the
 * adapter. Bus events from other screens edit momentsList in place (likes, comment counts,
 * deletions, blocked users) or trigger a reload. onDetach and onDestroy unregister and cancel the
 * pending request.
 */
package com.dalredex.social.moments.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dalredex.api.IClient;
import com.dalredex.api.model.MomentBean;
import com.dalredex.api.model.NoticeBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetMomentsRes;
import com.dalredex.api.response.GetNoticesRes;
import com.dalredex.library.app.XApp;
import com.dalredex.library.app.XFragment;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.BlockChangedEvent;
import com.dalredex.library.rxbus.event.MomentCommentEvent;
import com.dalredex.library.rxbus.event.MomentDelEvent;
import com.dalredex.library.rxbus.event.MomentPostEvent;
import com.dalredex.library.rxbus.event.MomentVoteEvent;
import com.dalredex.library.rxbus.event.NetworkChangeEvent;
import com.dalredex.library.rxbus.event.OnMomentsNoticeEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.NetworkUtil;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XLoading;
import com.dalredex.library.widget.XRefresh;
import com.dalredex.social.moments.R;
import com.dalredex.social.moments.adpter.MomentsAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

@Layout(layout = "frag_moments")
public class MomentsFragment extends XFragment implements XRefresh.OnRefreshListener {

    /**
     * Border drawables chosen by setAvatar: the gold variant when the user's gold value is above
     * zero, the plain one otherwise.
     */
    @RBind(type = "drawable")
    private int icAvatarBorder;

    @RBind(type = "drawable")
    private int icAvatarBorderGold;

    @VBind
    protected SimpleDraweeView ivAvatar;
    @VBind
    protected XLoading mDataLoadLayout;
    @VBind
    protected RecyclerView mRecyclerView;
    @VBind
    protected XRefresh mRefreshLayout;

    @VBind
    private View vMask;

    protected MomentsAdapter momentsAdapter;
    /**
     * The same list instance is passed to MomentsAdapter in setAdapter; the code mutates it
     * directly and then calls notifyDataSetChanged.
     */
    protected List<MomentBean> momentsList = new ArrayList<>();
    /**
     * Page number sent to the server, starting at 1; onRefresh resets it and onLoadMore increments
     * it, and each page asks for 20 items.
     */
    protected int pageIndex = 1;
    /**
     * True while the latest request is a refresh, so its response replaces the list instead of
     * appending to it.
     */
    private boolean isRefresh = true;
    /**
     * Last known connectivity; onNetworkChangeEvent compares against it so only real transitions
     * act.
     */
    private boolean isNetworkConnected = true;
    /**
     * Kept so a newer request, onDetach or onDestroy can cancel it.
     */
    private Call<GetMomentsRes> getMomentsCall;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // With no cached user the avatar and border are left as the layout defines them.
        CUserBean cachedUser = XApp.getInstance().getCachedUser();
        if (cachedUser != null)
            setAvatar(cachedUser);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        setAdapter();

        mRefreshLayout.setRefreshListener(this);

        mDataLoadLayout.showLoading();
        // Offline, no request is sent; the error view stays until a NetworkChangeEvent reports a
        // connection, which then calls onRefresh.
        isNetworkConnected = NetworkUtil.isNetworkAvaliable();
        if (isNetworkConnected) {
            onRefresh();
            httpGetNotice();
        } else {
            AppUtils.showNetworkError(mDataLoadLayout);
            mDataLoadLayout.showCustom();
        }

        // The check keeps a recreated view from registering the same fragment twice.
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    protected void setAvatar(CUserBean user) {
        vMask.setBackgroundResource((user.getGold() > 0) ? icAvatarBorderGold : icAvatarBorder);
        PhotoLoaderUtils.setPlaceholder(ivAvatar, "1");
        PhotoLoaderUtils.setAvatar(ivAvatar, user.getAvatarImgThumb(), 300, 300);
    }

    protected void setAdapter() {
        momentsAdapter = new MomentsAdapter(mContext, momentsList);
        momentsAdapter.setFragmentManager(getFragmentManager());
        mRecyclerView.setAdapter(momentsAdapter);
    }

    /**
     * Fetches the notice counts again each time the fragment becomes visible, so the badge
     * reflects comments that arrived while it was hidden.
     */
    @Override
    protected void onHiddenChanged() {
        if (isVisible) {
            httpGetNotice();
        }
    }

    /**
     * Updates the badge here and posts the same counts as OnMomentsNoticeEvent; this fragment also
     * subscribes to that event, so onNoticeGot runs a second time with the same numbers.
     */
    protected void httpGetNotice() {
        Call<GetNoticesRes> call = IClient.getMomentsNotice();
        call.enqueue(new XHCallBack<GetNoticesRes>() {
            @Override
            public void onSuccess(Call<GetNoticesRes> call, GetNoticesRes response) {
                // A null response or result leaves the badge as it was.
                if (response == null || response.getResult() == null)
                    return;
                NoticeBean noticeBean = response.getResult();
                onNoticeGot(noticeBean.getCommentCount(), noticeBean.getReplyCount());
                XEventBus.getInstance().post(new OnMomentsNoticeEvent(noticeBean.getCommentCount(), noticeBean.getReplyCount()));
            }
        });
    }

    protected void onNoticeGot(int newCommentCnt, int newReplayCnt) {
        // The badge shows the sum, e.g. 3 new comments and 2 new replies give 5.
        int totalNewNotices = newCommentCnt + newReplayCnt;
        XVUtils.makeBadgeView(mContext, ivAvatar, Gravity.END | Gravity.TOP, 0.0F, totalNewNotices);
    }

    @Override
    public void onRefresh() {
        AppUtils.showEmpty(mDataLoadLayout, R.string.tips_no_moments);
        // Restarting at page 1 with isRefresh true makes the response clear momentsList before
        // adding the new page.
        pageIndex = 1;
        isRefresh = true;
        httpGetMoments();
    }

    @Override
    public void onLoadMore() {
        // E.g. after a refresh loaded page 1, one load-more asks for page 2 of 20 items and
        // appends it.
        pageIndex++;
        isRefresh = false;
        httpGetMoments();
    }

    private void httpGetMoments() {
        // Cancelling the earlier call keeps a late page from landing after a newer request.
        if (getMomentsCall != null)
            getMomentsCall.cancel();
        // Snapshot of the mode at send time; onError uses it to finish the indicator that belongs
        // to this request.
        final boolean refresh = isRefresh;
        getMomentsCall = IClient.getMomentsList(pageIndex, 20);
        getMomentsCall.enqueue(new XHCallBack<GetMomentsRes>() {
            @Override
            public void onSuccess(Call<GetMomentsRes> call, GetMomentsRes response) {
                // A refresh drops the old items first; a load-more keeps them and appends.
                if (isRefresh) {
                    momentsList.clear();
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                // A null or empty result adds nothing, so a load-more past the last page keeps the
                // earlier items on screen, while an empty first page leads to the empty view with
                // a retry action.
                if (response != null && response.getResult() != null && !response.getResult().isEmpty()) {
                    momentsList.addAll(response.getResult());
                }
                momentsAdapter.notifyDataSetChanged();
                if (momentsList.isEmpty()) {
                    mDataLoadLayout.showEmpty(XVUtils.getString(R.string.tips_no_moments), new View.OnClickListener() {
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
            public void onError(BaseRes res, final Call<GetMomentsRes> retryCall) {
                // The indicator is finished before the cancellation check, so a cancelled request
                // still stops its spinner.
                if (refresh) {
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                // A call cancelled by a newer request or by onDetach is not a network error.
                if (retryCall.isCanceled())
                    return;
                // Retry ignores fast repeated taps, cancels the failed call, then reloads from
                // page 1.
                mDataLoadLayout.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (XVUtils.isFastClick())
                            return;
                        if (retryCall != null)
                            retryCall.cancel();
                        mDataLoadLayout.showLoading();
                        onRefresh();
                    }
                });
            }
        });
    }

    /**
     * The post button opens PublishActivity; the avatar or its mask opens CommentsActivity, both
     * routed by name.
     */
    @XClick(ids = {"btnPost", "vMask", "ivAvatar"})
    @Override
    public void onClick(View v) {
        if (XVUtils.isFastClick())
            return;

        int id = v.getId();
        if (id == R.id.btnPost) {
            RouteX.getInstance().make(mActivity).build("PublishActivity").navigation();
        } else if (id == R.id.vMask || id == R.id.ivAvatar) {
            RouteX.getInstance().make(mActivity).build("CommentsActivity").navigation();
        }
    }

    /**
     * After the user posts, the refresh indicator is shown, page 1 is reloaded and the list
     * scrolls back to the top.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMomentPost(MomentPostEvent momentPostEvent) {
        mRefreshLayout.startRefresh();
        onRefresh();
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMomentVote(MomentVoteEvent momentVoteEvent) {
        // Events whose from value is 1 are skipped, as is any event when the list is empty; only
        // the first moment with a matching verses id is updated.
        if (momentVoteEvent == null || momentVoteEvent.getFrom() == 1||momentsList==null||momentsList.isEmpty())
            return;
        MomentBean momentBaen = null;
        for (MomentBean bean : momentsList) {
            if (bean.getVersesId().equals(momentVoteEvent.getMomentId())) {
                momentBaen = bean;
                break;
            }
        }
        if (momentBaen == null)
            return;
        momentBaen.setIsLike(momentVoteEvent.isVote() ? 1 : 0);
        long likeCnt = momentBaen.getLikeCount();
        // E.g. a vote on a moment with 4 likes gives 5; an unvote on 0 would give -1, which is
        // clamped to 0.
        likeCnt = momentVoteEvent.isVote() ? likeCnt + 1 : likeCnt - 1;
        likeCnt = likeCnt < 0 ? 0 : likeCnt;
        momentBaen.setLikeCount(likeCnt);
        momentsAdapter.notifyDataSetChanged();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMomentComment(MomentCommentEvent momentCommentEvent) {
        if (momentCommentEvent == null||momentsList==null||momentsList.isEmpty())
            return;
        MomentBean momentBaen = null;
        for (MomentBean bean : momentsList) {
            if (bean.getVersesId().equals(momentCommentEvent.getMomentId())) {
                momentBaen = bean;
                break;
            }
        }
        if (momentBaen == null)
            return;
        // Each event adds exactly one to the comment count of the matched moment.
        momentBaen.setCommentCount(momentBaen.getCommentCount() + 1);
        momentsAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onMomentDelEvent(MomentDelEvent momentDelEvent) {
        if (momentsList==null||momentsList.isEmpty())
            return;
        // Deleted from the feed, its details page or a profile list alike; only the first match is
        // removed.
        boolean isFound = false;
        // pos counts the items before the match, so a match in the third item removes index 2.
        int delPos = 0;
        int pos = 0;
        for (MomentBean bean : momentsList) {
            if (bean.getVersesId().equals(momentDelEvent.getMomentId())) {
                delPos = pos;
                isFound = true;
                break;
            }
            pos++;
        }
        if (isFound && delPos >= 0) {
            momentsList.remove(delPos);
            momentsAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMomentsNoticeEvent(OnMomentsNoticeEvent onMomentsNoticeEvent) {
        if (onMomentsNoticeEvent == null)
            return;
        // Counts posted by any sender, this fragment's httpGetNotice included, redraw the badge.
        onNoticeGot(onMomentsNoticeEvent.newCommentCnt, onMomentsNoticeEvent.newReplayCnt);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onNetworkChangeEvent(NetworkChangeEvent networkChangeEvent) {
        // A repeated event with the same state is ignored; a drop shows the error view and a
        // reconnect reloads page 1.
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

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onBlockChangedEvent(BlockChangedEvent blockChangedEvent) {
        // Blocking removes every moment by that user in place; unblocking reloads, because the
        // removed items cannot be restored from local data.
        if (blockChangedEvent.isBlocked()) {
            if (momentsList != null && !momentsList.isEmpty()) {
                Iterator<MomentBean> it = momentsList.iterator();
                while (it.hasNext()) {
                    MomentBean b = it.next();
                    if (b.getUserId().equals(blockChangedEvent.getUserID()))
                        it.remove();
                }
                momentsAdapter.notifyDataSetChanged();
                if (momentsList.isEmpty())
                    mDataLoadLayout.showCustom();
            }
        } else {
            onRefresh();
        }
    }

    /**
     * onDestroy repeats these steps; the isRegistered check keeps the second unregister from
     * running.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
        if (getMomentsCall != null)
            getMomentsCall.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
        if (getMomentsCall != null)
            getMomentsCall.cancel();
    }
}
