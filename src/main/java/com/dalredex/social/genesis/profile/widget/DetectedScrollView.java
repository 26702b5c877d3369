/*
 * A NestedScrollView that passes each scroll offset change to an optional listener and leaves
 * mostly horizontal drags to its children. On ACTION_DOWN it records the touch point. Each
 * ACTION_MOVE is compared with that point to decide whether to step out of interception; every
 * other case uses the normal NestedScrollView behaviour.
 */
package com.dalredex.social.genesis.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class DetectedScrollView extends NestedScrollView {

    /**
     * Receives the new and old scroll offsets along with the view that scrolled.
     */
    public interface OnTransparentListener {
        void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Optional; while it is null, scroll changes are not forwarded to anyone.
     */
    private OnTransparentListener mListener;
    public DetectedScrollView(@NonNull Context context) {
        super(context);
    }

    public DetectedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnTransparentListener listener){
        mListener=listener;
    }

    /**
     * The super call runs first, so the base scroll handling is done before the listener sees the
     * offsets.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(mListener!=null){
            mListener.onScrollChanged(this,l, t, oldl, oldt);
        }
    }


    /**
     * Touch-down coordinates, kept so later MOVE events can measure how far the finger has
     * travelled.
     */
    private float mDownPosX = 0;
    private float mDownPosY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();

        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mDownPosX = x;
                mDownPosY = y;
                break;
            }
            // A drag of dx 30 and dy 10 returns false here; dx 10 and dy 30, or an exact tie,
            // leaves the switch and goes to super.
            case MotionEvent.ACTION_MOVE: {
                final float deltaX = Math.abs(x - mDownPosX);
                final float deltaY = Math.abs(y - mDownPosY);
                // 左右滑动时不拦截，交给子View处理
                if (deltaX > deltaY) {
                    return false;
                }
            }
        }

        // Reached for DOWN, for vertical or diagonal MOVE events, and for every other action.
        return super.onInterceptTouchEvent(ev);
    }




}
