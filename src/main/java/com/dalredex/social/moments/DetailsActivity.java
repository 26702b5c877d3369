/*
 * Shows one moment as a list header above its paged comments and lets the user post a comment or
 * reply to someone else's comment. getExtraData must supply the moment before initUI, which then
 * requests fresh details and the first comments page at the same time. httpGetComments replaces or
 * extends commentsList depending on isRefresh and pageIndex. Tapping a comment fills the input
 * with an "@name " prefix kept in replyStart, and onClick uses that prefix to choose between a new
 * comment and a reply. Bus events keep the header's like and comment counts current and close the
 * screen when the moment is deleted or its author is blocked.
 */
package com.dalredex.social.moments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dalredex.api.IClient;
import com.dalredex.api.model.MomentBean;
import com.dalredex.api.model.MomentCommentBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetMomentRes;
import com.dalredex.api.response.GetMomentsCommentsRes;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.BlockChangedEvent;
import com.dalredex.library.rxbus.event.MomentCommentEvent;
import com.dalredex.library.rxbus.event.MomentDelEvent;
import com.dalredex.library.rxbus.event.MomentVoteEvent;
import com.dalredex.library.rxbus.event.NetworkChangeEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.InputMethodUtils;
import com.dalredex.library.utils.NetworkUtil;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.DetectDelEventEditText;
import com.dalredex.library.widget.RecycleViewDivider;
import com.dalredex.library.widget.XLoading;
import com.dalredex.library.widget.XRefresh;
import com.dalredex.social.moments.adpter.DetailsCommentsAdapter;
import com.dalredex.social.moments.widget.MomentLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@Layout(layout = "aty_moment_details")
public class DetailsActivity extends XActivity implements
        XRefresh.OnRefreshListener, DetectDelEventEditText.OnDelKeyEventListener, DetailsCommentsAdapter.OnItemClickListener {

    @VBind
    protected XRefresh mRefreshLayout;
    @VBind
    protected XLoading mDataLoadLayout;
    @VBind
    protected RecyclerView mRecyclerView;
    @VBind
    protected DetectDelEventEditText etContent;
    @VBind
    protected View btnSend;

    private DetailsCommentsAdapter commentsAdapter;
    private List<MomentCommentBean> commentsList = new ArrayList<>();
    private String replyStart;
    protected MomentBean mMomentBean;
    protected MomentLayout mMomentLayout;
    /**
     * 1-based page number of the last comments request; onLoadMore advances it and a failed
     * load-more rolls it back.
     */
    protected int pageIndex = 1;
    /**
     * Tells the shared comments callback whether to replace the list (refresh) or append to it
     * (load-more); it is read when the response arrives, not when the request is made.
     */
    private boolean isRefresh = true;
    /**
     * Last known connectivity, compared in onNetworkChangeEvent so only real transitions trigger a
     * reload or the error view.
     */
    private boolean isNetworkConnected = true;
    private CUserBean mCUserBean;
    /**
     * Comment that a reply targets; set by onItemClick.
     */
    private MomentCommentBean currentCommentBean;
    private Call<GetMomentsCommentsRes> getCommentsCall;
    private Call<GetMomentRes> getDetailsCall;

    @Override
    protected void getExtraData() {
        // The moment arrives serialized under "extra_moment_bean"; a missing intent or missing
        // extras leave mMomentBean null.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            mMomentBean = (MomentBean) bundle.getSerializable("extra_moment_bean");
        }
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_details);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // Without the moment extra nothing is bound, the adapter is never created and no request
        // is sent.
        if (mMomentBean == null) return;
        mCUserBean = XApp.getInstance().getCachedUser();
        mRefreshLayout.setEnableRefresh(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        setListDivider();
        commentsAdapter = new DetailsCommentsAdapter(mContext, commentsList);
        initMomentLayout();
        // The moment layout is the adapter's header, so comment rows follow it in the same list.
        commentsAdapter.setHeaderLayout(mMomentLayout);
        commentsAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(commentsAdapter);
        mRefreshLayout.setRefreshListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputStr = etContent.getText().toString();
                boolean isEmptyOrDel;
                // The send button is hidden while the input is empty or holds nothing but the
                // reply prefix: "@name " alone hides it, while "@name hi" shows it.
                isEmptyOrDel = TextUtils.isEmpty(inputStr) || !TextUtils.isEmpty(inputStr)
                        && TextUtils.isEmpty(inputStr)
                        || (!TextUtils.isEmpty(inputStr)
                        && !TextUtils.isEmpty(replyStart)
                        && inputStr.equals(replyStart));
                btnSend.setVisibility(isEmptyOrDel ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etContent.setDelKeyEventListener(this);
        isNetworkConnected = NetworkUtil.isNetworkAvaliable();
        // Details and the first comments page are requested together; only the comments callback
        // switches mDataLoadLayout to content or to the error view.
        if (isNetworkConnected) {
            mDataLoadLayout.showLoading();
            httpGetMomentDetails();
            onRefresh();
        } else {
            AppUtils.showNetworkError(mDataLoadLayout);
            mDataLoadLayout.showCustom();
        }
        // The isRegistered check keeps a second initUI call from registering this activity twice.
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    protected void setListDivider() {
        RecycleViewDivider divider = new RecycleViewDivider(mContext,
                1,
                8,
                XVUtils.getColor(R.color.color_white));
        mRecyclerView.addItemDecoration(divider);
    }

    protected void initMomentLayout() {
        mMomentLayout = new MomentLayout(mContext);
        mMomentLayout.setLocate(2);
        mMomentLayout.setFragmentManager(getSupportFragmentManager());
        mMomentLayout.fillData(mMomentBean);
    }

    private void httpGetMomentDetails() {
        CUserBean mCUserBean = XApp.getInstance().getCachedUser();
        if (mCUserBean == null || mMomentBean == null) return;
        getDetailsCall = IClient.getMomentDetails(mMomentBean.getVersesId(), mMomentBean.getUserId(), mCUserBean.getUserId());
        getDetailsCall.enqueue(new XHCallBack<GetMomentRes>() {
            @Override
            public void onSuccess(Call<GetMomentRes> call, GetMomentRes response) {
                if (response != null && response.getResult() != null) {//重新赋值
                    // The server copy replaces the moment passed in, so later vote and comment
                    // events update the fresh counts.
                    mMomentBean = response.getResult();
                    mMomentLayout.fillData(mMomentBean);
                }
            }

            @Override
            public void onError(BaseRes errorRes) {
                if (errorRes != null && !TextUtils.isEmpty(errorRes.getMsg())) {
                    XToast.textToast(errorRes.getMsg());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        AppUtils.showEmpty(mDataLoadLayout, R.string.tips_no_comments);
        pageIndex = 1;
        isRefresh = true;
        httpGetComments();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        isRefresh = false;
        httpGetComments();
    }

    private void httpGetComments() {
        if (mMomentBean == null) return;
        // Pages hold 20 comments; the moment's versesId selects which comments are fetched.
        getCommentsCall = IClient.getMomentComment(mMomentBean.getVersesId(), pageIndex, 20);
        getCommentsCall.enqueue(new XHCallBack<GetMomentsCommentsRes>() {
            @Override
            public void onSuccess(Call<GetMomentsCommentsRes> call, GetMomentsCommentsRes response) {
                if (isRefresh) {
                    // A refresh clears the old list only once the new page arrives, so existing
                    // rows stay visible during the request.
                    commentsList.clear();
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                if (response != null && response.getResult() != null && !response.getResult().isEmpty()) {
                    commentsList.addAll(response.getResult());
                }
                commentsAdapter.notifyDataSetChanged();
                mDataLoadLayout.showContent();
            }

            @Override
            public void onError(BaseRes errorRes, final Call<GetMomentsCommentsRes> retryCall) {
                if (isRefresh) {
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                    // Rolling back keeps the page number in step: if page 3 fails, pageIndex
                    // returns to 2 and the next load-more asks for page 3 again.
                    pageIndex--;
                }
                mDataLoadLayout.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (XVUtils.isFastClick()) return;
                        if (retryCall != null) {
                            // Retry discards the failed call and restarts from page 1 through
                            // onRefresh rather than repeating the failed page.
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
    public void onDeleteClick() {
        String inputStr = etContent.getText().toString();
        // A delete key on text that is exactly the reply prefix clears the whole prefix at once,
        // which also hides the send button through the text watcher.
        if (!TextUtils.isEmpty(inputStr) && !TextUtils.isEmpty(replyStart)
                && inputStr.equals(replyStart)) {
            etContent.setText("");
        }
    }

    @Override
    @XClick(ids = {"btnSend"})
    public void onClick(View v) {
        if (XVUtils.isFastClick()) return;
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) return;

        if (mMomentBean == null) return;

        // The text is a reply to the tapped comment only while it still starts with its prefix.
        if (TextUtils.isEmpty(replyStart) || !content.startsWith(replyStart)) {//评论
            httpDoComment(content);
        } else {//回复

            httpDoReplayComment(content);
        }
    }

    private void httpDoComment(final String content) {
        IClient.postMomentComment(mMomentBean.getVersesId(), content).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes response) {
                // The server returns only a BaseRes, so the new comment is built locally from the
                // cached user and placed at the top, with createTime in seconds.
                MomentCommentBean mMomentCommentBean = new MomentCommentBean();
                mMomentCommentBean.setUserId(mCUserBean.getUserId());
                mMomentCommentBean.setUserName(mCUserBean.getUserName());
                mMomentCommentBean.setAvatarImg(mCUserBean.getAvatarImg());
                mMomentCommentBean.setAvatarImgThumb(mCUserBean.getAvatarImgThumb());
                mMomentCommentBean.setContent(content);
                mMomentCommentBean.setCreateTime(System.currentTimeMillis() / 1000);
                commentsList.add(0, mMomentCommentBean);
                commentsAdapter.notifyDataSetChanged();
                etContent.setText("");
                // This event also reaches onMomentComment in this activity, which raises the
                // header's comment count.
                XEventBus.getInstance().post(new MomentCommentEvent(mMomentBean.getVersesId()));
            }

            @Override
            public void onError(BaseRes errorRes) {
                if (errorRes != null && !TextUtils.isEmpty(errorRes.getMsg())) {
                    XToast.textToast(errorRes.getMsg());
                }
            }
        });
    }

    private void httpDoReplayComment(String content) {
        if (currentCommentBean == null || TextUtils.isEmpty(content)) return;
        // Every occurrence of the prefix is removed, so "@name thanks" is sent as "thanks".
        final String replay = content.replace(replyStart, "");
        // Captured now so that tapping another comment while the request runs does not change
        // which comment receives the reply.
        final MomentCommentBean targetCommentBean = currentCommentBean;
        IClient.postMomentCommentReply(mMomentBean.getVersesId(), targetCommentBean.getCommentId(),
                targetCommentBean.getUserId(), replay)
                .enqueue(new XHCallBack<BaseRes>() {
                    @Override
                    public void onSuccess(Call<BaseRes> call, BaseRes response) {
                        MomentCommentBean.ReplayBean replayBean = new MomentCommentBean.ReplayBean();
                        replayBean.setCommentId(targetCommentBean.getCommentId());
                        replayBean.setUserId(mCUserBean.getUserId());
                        replayBean.setReplyUserName(mCUserBean.getUserName());
                        replayBean.setReplyAvatarImg(mCUserBean.getAvatarImg());
                        replayBean.setReplyAvatarImgThumb(mCUserBean.getAvatarImgThumb());
                        replayBean.setReplyToUid(targetCommentBean.getUserId());
                        replayBean.setReplyToUserName(targetCommentBean.getUserName());
                        replayBean.setReply(replay);

                        // The new reply goes first in the comment's reply list, and the list is
                        // created when the comment had none.
                        if (targetCommentBean.getReply() == null) {
                            List<MomentCommentBean.ReplayBean> replayBeans = new ArrayList<>();
                            replayBeans.add(replayBean);
                            targetCommentBean.setReply(replayBeans);
                        } else {
                            targetCommentBean.getReply().add(0, replayBean);
                        }

                        commentsAdapter.notifyDataSetChanged();
                        // The input is reset to the prefix rather than emptied, ready for another
                        // reply to the same user.
                        etContent.setText(replyStart);
                    }

                    @Override
                    public void onError(BaseRes errorRes) {
                        if (errorRes != null && !TextUtils.isEmpty(errorRes.getMsg())) {
                            XToast.textToast(errorRes.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onItemClick(MomentCommentBean mMomentCommentBean) {
        // Tapping one's own comment does nothing, so no prefix is set for it.
        if (mMomentCommentBean.getUserId().equalsIgnoreCase(mCUserBean.getUserId())) return;
        currentCommentBean = mMomentCommentBean;
        replyStart = "@" + mMomentCommentBean.getUserName() + " ";
        etContent.setText(replyStart);
        etContent.requestFocus();
        // The cursor goes after the prefix so typing continues the reply text.
        etContent.setSelection(replyStart.length());
        InputMethodUtils.showSoftKeyboard(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMomentVote(MomentVoteEvent event) {
        // Votes whose source is 2 are ignored here; any other source updates the header.
        if (event == null || event.getFrom() == 2) //详情点赞
            return;
        if (mMomentBean == null || mMomentLayout == null) return;
        int isVote = event.isVote() ? 1 : 0;
        mMomentBean.setIsLike(isVote);
        long likeCount = mMomentBean.getLikeCount();
        likeCount = event.isVote() ? (likeCount + 1) : (likeCount - 1);
        // The count never drops below zero: a stored 0 followed by an unvote gives -1, which is
        // clamped to 0.
        if (likeCount < 0) {
            likeCount = 0;
        }
        mMomentBean.setLikeCount(likeCount);
        mMomentLayout.showLike(event.isVote(), likeCount);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMomentComment(MomentCommentEvent event) {
        if (event == null || mMomentBean == null) return;
        // Each event adds one to the stored count, and the header shows the new value.
        long commentCount = mMomentBean.getCommentCount() + 1;
        mMomentBean.setCommentCount(commentCount);
        mMomentLayout.showComments(commentCount);
    }

    @Subscribe
    public void onMomentDelEvent(MomentDelEvent event) {
        // Closes the screen only when the deleted moment is the one shown.
        if (mMomentBean != null && mMomentBean.getVersesId().equals(event.getMomentId())) {
            finish();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        // Repeated events with an unchanged state are ignored; isNetworkConnected is updated only
        // after acting.
        if (event == null || isNetworkConnected == event.isConnected) return;
        if (!event.isConnected) {
            AppUtils.showNetworkError(mDataLoadLayout);
            mDataLoadLayout.showCustom();
        } else {
            mDataLoadLayout.showLoading();
            // Reconnecting reloads the comments from page 1; the moment details are not fetched
            // again.
            onRefresh();
        }
        isNetworkConnected = event.isConnected;
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onBlockChangedEvent(BlockChangedEvent event) {
        if (event == null || mMomentBean == null) return;
        if (event.isBlocked() && mMomentBean.getUserId().equals(event.getUserID())) {
            // The moment author's id must equal the blocked user's id exactly.
            finish();//如果屏蔽了当前详情对应的用户，则关闭详情页
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching a destroyed activity, and the two stored
        // calls are then cancelled.
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
        if (getCommentsCall != null) {
            getCommentsCall.cancel();
        }
        if (getDetailsCall != null) {
            getDetailsCall.cancel();
        }
    }
}
