/*
 * A RecyclerView decoration that keeps a gap after each item and fills it with a solid rectangle.
 * getItemOffsets reserves the gap below or to the right, depending on orientation. onDraw then
 * paints each visible child's gap at that child's current position, so the dividers are drawn
 * under the items.
 */
package com.dalredex.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Solid divider of a fixed pixel size after every item: below it for VERTICAL lists, to its right
 * for HORIZONTAL ones.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation, int dividerSize, int dividerColor) {
        // Only the two LinearLayoutManager orientation constants are accepted; any other value
        // fails at construction.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be VERTICAL or HORIZONTAL");
        }
        mOrientation = orientation;
        // A negative size is clamped to 0, which gives no gap and skips drawing.
        mDividerSize = Math.max(0, dividerSize);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The last item gets the offset too, so the list ends with a divider-sized gap.
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With a zero size there is no gap to fill.
        if (mDividerSize <= 0) return;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            // The cast assumes the children carry RecyclerView layout params, which RecyclerView
            // gives its children.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The bottom margin and the rounded translation are added so the divider starts
                // just past the child's margin and moves with the child during item animations. A
                // child at bottom 200 with a 4 px margin and translationY 10.6 gives top 215.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(child.getLeft(), top, child.getRight(), top + mDividerSize, mPaint);
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, child.getTop(), left + mDividerSize, child.getBottom(), mPaint);
            }
        }
    }
}
