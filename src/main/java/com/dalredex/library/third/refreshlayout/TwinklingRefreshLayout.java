/*
 * Keeps one vertical offset, mOffset: positive values reveal the header and negative values reveal
 * the bottom view. applyOffset moves the content, the header frame and the bottom frame together.
 * A vertical move past the touch slop is taken over only when the content cannot scroll further
 * that way. Finger travel becomes offset at half rate, and on release the layout either starts a
 * refresh or load (animating to the header or footer height) or animates back to 0. While
 * refreshing or loading, touches go to the children. finishRefreshing and finishLoadmore animate
 * back to 0 and reset the view only if that animation is not cancelled.
 */
package com.dalredex.library.third.refreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Small pull-to-refresh / pull-to-load-more container. Its first XML child is the content; pulling
 * down at the top reveals the header view, pulling up at the bottom reveals the bottom view.
 * Subclasses receive onStartRefresh/onStartLoadMore and end them with finishRefreshing/finishLoadmore.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    /**
     * The offset moves half as far as the finger.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIM_DURATION = 250L;

    private final FrameLayout mHeadLayout;
    private final FrameLayout mBottomLayout;
    /**
     * 60 dp for the header and 50 dp for the footer; these are both the release thresholds and the
     * resting offsets while busy.
     */
    private final int mHeadHeight;
    private final int mBottomHeight;
    private final int mTouchSlop;
    private View mChildView;
    private IHeaderView mHeaderView;
    private IBottomView mBottomView;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean isRefreshing;
    private boolean isLoadingMore;

    private boolean mDragging;
    private int mDragDirection; // 1 pulling down, -1 pulling up
    private float mDownY;
    private float mDragStartY;
    /**
     * Current translation of the content in pixels, positive downward.
     */
    private float mOffset;
    /**
     * Target of the latest animateTo. The finish methods check it as well, because a refresh
     * started in code may still have mOffset near 0 while it animates open.
     */
    private float mAnimTarget;
    private ValueAnimator mAnimator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mHeadHeight = (int) (60 * density + 0.5f);
        mBottomHeight = (int) (50 * density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadLayout = new FrameLayout(context);
        mBottomLayout = new FrameLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachParts();
    }

    private void attachParts() {
        // Runs once, since the header frame has a parent after the first call. Both
        // onFinishInflate and startRefresh call it, so a layout built in code gets its parts on
        // the first startRefresh.
        if (mHeadLayout.getParent() != null) return;
        // Read before the frames are added, so index 0 is still the content.
        mChildView = getChildCount() > 0 ? getChildAt(0) : null;
        // The frames sit at the top and bottom edges; applyOffset(0) then moves each one out by
        // its own height.
        addView(mHeadLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mHeadHeight, Gravity.TOP));
        addView(mBottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mBottomHeight, Gravity.BOTTOM));
        applyOffset(0f);
    }

    public void setHeaderView(IHeaderView headerView) {
        mHeaderView = headerView;
        mHeadLayout.removeAllViews();
        if (headerView != null) {
            mHeadLayout.addView(headerView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setBottomView(IBottomView bottomView) {
        mBottomView = bottomView;
        mBottomLayout.removeAllViews();
        if (bottomView != null) {
            mBottomLayout.addView(bottomView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    /**
     * Shows the header in its refreshing state and starts a refresh (ignored while refresh is
     * disabled or a refresh/load is running).
     */
    public void startRefresh() {
        attachParts();
        if (!enableRefresh || isRefreshing || isLoadingMore) return;
        isRefreshing = true;
        if (mHeaderView != null) mHeaderView.startAnim();
        // The animation target is set before onStartRefresh, so a subclass that calls
        // finishRefreshing from inside it still animates back.
        animateTo(mHeadHeight, null);
        onStartRefresh();
    }

    public void finishRefreshing() {
        isRefreshing = false;
        if (mHeaderView != null) mHeaderView.onFinish();
        if (mOffset > 0 || mAnimTarget > 0) {
            mDragging = false;
            animateTo(0f, new Runnable() {
                @Override
                public void run() {
                    // Runs only if this close animation ends without being cancelled, for example
                    // by a new drag or another animateTo.
                    if (mHeaderView != null) mHeaderView.reset();
                }
            });
        }
    }

    public void finishLoadmore() {
        isLoadingMore = false;
        if (mBottomView != null) mBottomView.onFinish();
        if (mOffset < 0 || mAnimTarget < 0) {
            mDragging = false;
            animateTo(0f, new Runnable() {
                @Override
                public void run() {
                    if (mBottomView != null) mBottomView.reset();
                }
            });
        }
    }

    /**
     * Hook called once refresh has begun; until finishRefreshing runs, the layout stays open and
     * does not take touches.
     */
    protected void onStartRefresh() {
    }

    /**
     * Hook called once load-more has begun; it is ended with finishLoadmore.
     */
    protected void onStartLoadMore() {
    }

    private void startLoadMore() {
        isLoadingMore = true;
        if (mBottomView != null) mBottomView.startAnim();
        animateTo(-mBottomHeight, null);
        onStartLoadMore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While busy the layout never intercepts, so the content keeps scrolling normally.
        if (isRefreshing || isLoadingMore) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        // Returning true once a drag starts takes the rest of the gesture from the child, which
        // then receives a cancel.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isRefreshing || isLoadingMore) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                // Claiming the down keeps the gesture coming here when no child consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // When no child took the gesture, drag detection happens here instead of in
                // onInterceptTouchEvent.
                if (!mDragging) checkStartDrag(ev.getY());
                if (mDragging) onDrag(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) onRelease();
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void checkStartDrag(float y) {
        float dy = y - mDownY;
        // A pull down counts only when the content cannot scroll up, that is when it is at its
        // top. Example: slop 24, down at 100 and a move to 130 give dy 30, so dragging starts with
        // mDragStartY 124.
        if (dy > mTouchSlop && enableRefresh && !canChildScroll(-1)) {
            mDragging = true;
            mDragDirection = 1;
            // Starting from the slop-shifted point makes the offset begin near 0 instead of
            // jumping by the slop distance.
            mDragStartY = mDownY + mTouchSlop;
        } else if (dy < -mTouchSlop && enableLoadmore && !canChildScroll(1)) {
            mDragging = true;
            mDragDirection = -1;
            mDragStartY = mDownY - mTouchSlop;
        }
        if (mDragging) {
            // Stops a running animation so it does not overwrite the offsets the drag applies.
            if (mAnimator != null) mAnimator.cancel();
            // Keeps parents from intercepting the rest of this drag.
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void onDrag(float y) {
        // Example: a finger 200 px past the start gives an offset of 100. The clamps keep it
        // between 0 and twice the header height, so pushing back past the start stops at 0 instead
        // of switching to the footer.
        float offset = (y - mDragStartY) * DRAG_RATE;
        if (mDragDirection == 1) {
            offset = Math.max(0f, Math.min(offset, mHeadHeight * 2f));
            if (mHeaderView != null) mHeaderView.onPullingDown(offset / mHeadHeight);
        } else {
            offset = Math.min(0f, Math.max(offset, -mBottomHeight * 2f));
            // The footer receives a positive fraction, even though the offset is negative.
            if (mBottomView != null) mBottomView.onPullingUp(-offset / mBottomHeight);
        }
        applyOffset(offset);
    }

    private void onRelease() {
        // The offset reaches the header height only after the finger has travelled twice that
        // distance, because of DRAG_RATE 0.5.
        if (mDragDirection == 1 && mOffset >= mHeadHeight) {
            startRefresh();
        } else if (mDragDirection == -1 && -mOffset >= mBottomHeight) {
            // A pull-up drag can only have started while enableLoadmore was true, as
            // checkStartDrag requires it.
            startLoadMore();
        } else {
            animateTo(0f, new Runnable() {
                @Override
                public void run() {
                    if (mHeaderView != null) mHeaderView.reset();
                    if (mBottomView != null) mBottomView.reset();
                }
            });
        }
    }

    /**
     * Whether the content (or a scrolling view inside it) can still scroll in the direction
     * (-1 up, 1 down).
     */
    private boolean canChildScroll(int direction) {
        // With no content view this reports false, so drags can start in either direction.
        return mChildView != null && canScroll(mChildView, direction);
    }

    private static boolean canScroll(View v, int direction) {
        // Views that are not VISIBLE never count as scrollable.
        if (v.getVisibility() != VISIBLE) return false;
        if (v.canScrollVertically(direction)) return true;
        // Known scrolling views answer for themselves through the check above, and their children
        // are not searched.
        if (v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView
                || v instanceof WebView || v instanceof NestedScrollingChild) {
            return false;
        }
        // Other groups are searched recursively, so content that wraps a list inside a plain
        // layout still blocks the pull while the list can scroll.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    private void applyOffset(float offset) {
        mOffset = offset;
        if (mChildView != null) mChildView.setTranslationY(offset);
        // The header is translated by offset - mHeadHeight, so it is hidden at 0 and fully shown
        // at mHeadHeight. Example: offset 30 with a head height of 165 shows the header's bottom
        // 30 px. The footer mirrors this for negative offsets.
        mHeadLayout.setTranslationY(Math.max(offset, 0f) - mHeadHeight);
        mBottomLayout.setTranslationY(mBottomHeight + Math.min(offset, 0f));
    }

    private void animateTo(float target, final Runnable onEnd) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimTarget = target;
        // The animation starts from the current offset, so the motion is continuous wherever the
        // layout was left.
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // This flag belongs to this animation only. cancel() reports cancel and then end, so
            // the flag keeps onEnd from running when a drag or another animateTo replaces this
            // animation.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && onEnd != null) onEnd.run();
            }
        });
        mAnimator.start();
    }
}
