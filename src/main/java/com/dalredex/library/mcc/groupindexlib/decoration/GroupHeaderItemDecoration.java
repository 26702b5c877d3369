/*
 * Draws group headers for a RecyclerView whose rows carry the tags passed to setTags, matched by
 * adapter position. getItemOffsets leaves header space above the first row of each group, and
 * onDraw paints headers into that space. onDrawOver paints the top row's header pinned at the top,
 * and pushes it up as the next group's first row arrives. Sizes are given in dp and turned into
 * pixels when set, and rows without a tag get no header.
 */
package com.dalredex.library.mcc.groupindexlib.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Group headers for a list whose rows carry the tags given in setTags (index-aligned with the
 * adapter). The header of the group at the top stays pinned.
 */
public class GroupHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final Context mContext;
    /**
     * Index i must be the tag of adapter position i; a shorter list leaves the later rows without
     * headers.
     */
    private List<String> mTags = new ArrayList<>();
    private int mHeaderHeight;
    private int mLeftPadding;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GroupHeaderItemDecoration(Context context) {
        mContext = context;
        // Default sizes: a 30dp header height and 16dp of text padding.
        mHeaderHeight = dp(30);
        mLeftPadding = dp(16);
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.color_mcc_bg));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.textSecondary));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel; for example, 30dp at density 2.75 is 82.5 + 0.5, which
        // truncates to 83.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public GroupHeaderItemDecoration setTags(List<String> tags) {
        // The list is kept by reference, so changing it later changes the headers after the next
        // layout or redraw.
        mTags = tags == null ? new ArrayList<String>() : tags;
        return this;
    }

    /**
     * @param height header height in dp
     */
    public GroupHeaderItemDecoration setGroupHeaderHeight(int height) {
        mHeaderHeight = dp(height);
        return this;
    }

    /**
     * @param padding text start padding in dp
     */
    public GroupHeaderItemDecoration setGroupHeaderLeftPadding(int padding) {
        mLeftPadding = dp(padding);
        return this;
    }

    private String tagAt(int position) {
        // Out-of-range positions, including RecyclerView.NO_POSITION (-1), have no tag.
        return position >= 0 && position < mTags.size() ? mTags.get(position) : null;
    }

    private boolean isGroupStart(int position) {
        String tag = tagAt(position);
        // A group starts at position 0 or where the tag differs from the previous one. Tags A, A,
        // B give starts at 0 and 2.
        return tag != null && (position == 0 || !tag.equals(tagAt(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the top offset is set, which pushes a group-start row down to make room for its
        // header.
        outRect.set(0, isGroupStart(position) ? mHeaderHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isGroupStart(position)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The header sits just above the child's top margin, in the space reserved by
            // getItemOffsets.
            drawHeader(c, parent, child.getTop() - lp.topMargin - mHeaderHeight, tagAt(position));
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawn after the children so the pinned header covers rows that scroll under it.
        if (parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        String tag = tagAt(position);
        if (tag == null) return;
        int top = parent.getPaddingTop();
        String next = tagAt(position + 1);
        // The header is pushed up only when the next row starts a new group and the first row's
        // bottom is inside the header band. With a header of 83 and top padding 0, a bottom of 50
        // gives top = -33.
        if (next != null && !next.equals(tag) && first.getBottom() < top + mHeaderHeight) {
            top = first.getBottom() - mHeaderHeight;
        }
        drawHeader(c, parent, top, tag);
    }

    private void drawHeader(Canvas c, RecyclerView parent, int top, String tag) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeaderHeight, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the text vertically. Top 0, height 80,
        // ascent -30 and descent 8 give a baseline of 40 + 11 = 51.
        float baseline = top + mHeaderHeight / 2f - (fm.ascent + fm.descent) / 2f;
        c.drawText(tag, parent.getPaddingLeft() + mLeftPadding, baseline, mTextPaint);
    }
}
