/*
 * Lays out the content at the layout's size and the menu just past its right edge, then reveals
 * the menu by scrolling its own content between 0 and the menu width. onInterceptTouchEvent takes
 * over a gesture for a horizontal drag, for a tap on an open row, or when the listener reports
 * that another row was closed. onTouchEvent then follows the finger and, on release, snaps open or
 * closed. mOpen is the logical state, and scrollX follows it through the Scroller, which
 * computeScroll advances each frame.
 */
package com.dalredex.library.slidelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Swipe-to-reveal row. First child: the content, filling the layout. Second child: the menu, laid
 * out to the right of the content and revealed by swiping left.
 */
public class SlideLayout extends ViewGroup {

    /**
     * onChange fires for state changes made by close or by a finished gesture, not for setOpen.
     */
    public interface OnStateChangeListener {
        void onChange(SlideLayout layout, boolean open);

        /**
         * Called when a touch starts here; returns true if it closed another open row, in which
         * case this gesture is swallowed.
         */
        boolean closeAll(SlideLayout layout);
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private OnStateChangeListener mListener;
    /**
     * Logical state; the scroll position can lag behind it while animating.
     */
    private boolean mOpen;
    private float mDownX;
    private float mDownY;
    /**
     * Scroll position at touch-down, the base that drag offsets are added to.
     */
    private int mDownScrollX;
    /**
     * True once a move has passed the slop horizontally; cleared at each down and after release.
     */
    private boolean mDragging;
    /**
     * Set at down when closeAll returned true; onTouchEvent then consumes the rest of the gesture
     * until up or cancel.
     */
    private boolean mSwallow;

    public SlideLayout(Context context) {
        this(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.mListener = listener;
    }

    public boolean isOpen() {
        return mOpen;
    }

    /**
     * Sets the state without notifying the listener (used when binding a row).
     */
    public void setOpen(boolean open, boolean animate) {
        mOpen = open;
        // Before the menu is measured its width is 0, so opening scrolls nowhere; onLayout
        // reapplies mOpen once widths are known.
        int target = open ? getMenuWidth() : 0;
        if (animate) {
            smoothScrollTo(target);
        } else {
            // Stops any running animation so it cannot override the jump.
            mScroller.abortAnimation();
            scrollTo(target, 0);
        }
    }

    /**
     * Closes with an animation and reports the change.
     */
    public void close() {
        changeState(false);
    }

    private void changeState(boolean open) {
        // Compared before setOpen overwrites mOpen.
        boolean changed = mOpen != open;
        setOpen(open, true);
        if (changed && mListener != null) mListener.onChange(this, open);
    }

    private View getMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getMenuWidth() {
        View menu = getMenu();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        int width = 0;
        int height = 0;
        if (content != null) {
            // The content is measured first and its size sets the layout's size.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        // Remeasures the content exactly so it fills the row; e.g. an exact 1080px parent width
        // with content wanting 500px measures the content again at 1080.
        if (content != null && (content.getMeasuredWidth() != width || content.getMeasuredHeight() != height)) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        View menu = getMenu();
        if (menu != null) {
            LayoutParams lp = menu.getLayoutParams();
            // A fixed menu width is honored; otherwise the menu gets at most the row width, and
            // its height always matches the row.
            int menuWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() > 0) getChildAt(0).layout(0, 0, width, height);
        View menu = getMenu();
        // Placed outside the visible bounds at x = width, so it is seen only when scrolled.
        if (menu != null) menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
        // Skipped during an animation so a relayout does not cut it short; otherwise it snaps the
        // scroll to mOpen, e.g. after the menu width changes.
        if (mScroller.isFinished()) scrollTo(mOpen ? getMenuWidth() : 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScrollX = getScrollX();
                mDragging = false;
                // Asked at every down; a true result swallows the whole gesture, so one touch
                // closes the other row without acting on this one.
                mSwallow = mListener != null && mListener.closeAll(this);
                if (mSwallow) return true;
                // A tap on the visible content of an open row closes it.
                if (mOpen && mDownX < getWidth() - getScrollX()) return true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev)) return true;
                break;
            default:
                break;
        }
        // After an uncaptured down, children get the events until a move starts a drag.
        return mSwallow || mDragging;
    }

    /**
     * A drag needs more than the touch slop horizontally, more horizontal than vertical motion,
     * and a menu to show; e.g. with a 24px slop, dx=-30, dy=10 starts one and dx=-30, dy=40 does
     * not.
     */
    private boolean startDragIfNeeded(MotionEvent ev) {
        if (mDragging) return true;
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && getMenuWidth() > 0) {
            mDragging = true;
            mScroller.abortAnimation();
            // Keeps a scrolling parent from stealing the rest of the drag.
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mSwallow) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mSwallow = false;
            }
            return true;
        }
        switch (ev.getActionMasked()) {
            // Reached when no child took the down, so the start point is recorded here.
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScrollX = getScrollX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev)) {
                    // Moving the finger 40px left from scrollX 0 gives x = 40; the clamp keeps the
                    // scroll within 0 to the menu width.
                    int x = (int) (mDownScrollX - (ev.getX() - mDownX));
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Snaps at the halfway point: with a 200px menu, scrollX 101 opens and 100
                    // closes.
                    changeState(getScrollX() > getMenuWidth() / 2);
                } else if (mOpen) {
                    changeState(false);
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void smoothScrollTo(int x) {
        mScroller.abortAnimation();
        // Starts from the current position over 250ms, so reversing mid-animation continues
        // smoothly.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each frame scrolls and schedules the next one.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
