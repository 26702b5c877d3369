/*
 * Draws group titles from the adapter's sort letters. A row starts a group when its letter is
 * non-null and differs from the previous row's letter. getItemOffsets reserves itemHeight above
 * each group start, onDraw paints the title into that gap, and onDrawOver paints the current
 * group's title over everything at the top. Colours and text size are copied into the paints in
 * the constructor, but itemHeight and textPadding are read from the attributes object every time
 * they are used.
 */
package com.dalredex.library.sortedrecycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a group title (the sort letter) above the first row of each group, and keeps the current
 * group's title pinned at the top. The list's adapter must be a sortedrecycleview.BaseAdapter.
 */
public class TitleDecoration extends RecyclerView.ItemDecoration {

    /**
     * Builder-style settings; dp values are converted to pixels with the context's display density
     * when they are set.
     */
    public static class TitleAttributes {
        private final Context context;
        int backgroundColor = 0xFFEEEEEE;
        int textColor = 0xFF666666;
        int itemHeight;
        int textPadding;
        float textSize;

        public TitleAttributes(Context context) {
            this.context = context;
            itemHeight = dp(30);
            textPadding = dp(16);
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        }

        private int dp(float dp) {
            // Rounds to the nearest pixel, for example 30 dp at density 2.75 gives 82.5 + 0.5,
            // which truncates to 83.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public TitleAttributes setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public TitleAttributes setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        /**
         * @param height title height in dp
         */
        public TitleAttributes setItemHeight(int height) {
            // Converted right away, so the stored value is already in pixels.
            this.itemHeight = dp(height);
            return this;
        }
    }

    private final TitleAttributes mAttributes;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitleDecoration(TitleAttributes attributes) {
        mAttributes = attributes;
        mBgPaint.setColor(attributes.backgroundColor);
        mTextPaint.setColor(attributes.textColor);
        mTextPaint.setTextSize(attributes.textSize);
    }

    private static String letterAt(RecyclerView parent, int position) {
        if (parent.getAdapter() instanceof BaseAdapter) {
            // With any other adapter type this returns null, so no row counts as a group start and
            // no titles or gaps appear.
            return ((BaseAdapter<?, ?>) parent.getAdapter()).getSortLetters(position);
        }
        return null;
    }

    private static boolean isGroupStart(RecyclerView parent, int position) {
        String letter = letterAt(parent, position);
        if (letter == null) return false;
        // Example: letters A, A, B make positions 0 and 2 group starts. A row with a letter that
        // follows a null-letter row also starts a group, because equals(null) is false.
        return position == 0 || !letter.equals(letterAt(parent, position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Children that are being removed or are not yet bound report NO_POSITION and get no gap.
        if (position != RecyclerView.NO_POSITION && isGroupStart(parent, position)) {
            outRect.set(0, mAttributes.itemHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !isGroupStart(parent, position)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The title is drawn directly above the child's top margin, filling the gap that
            // getItemOffsets reserved.
            int bottom = child.getTop() - lp.topMargin;
            drawTitle(c, parent, bottom - mAttributes.itemHeight, letterAt(parent, position));
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        // Uses the first child in drawing order as the one whose group is shown pinned.
        String letter = position == RecyclerView.NO_POSITION ? null : letterAt(parent, position);
        if (letter == null) return;
        int top = parent.getPaddingTop();
        // Push the pinned title up as the next group's title arrives.
        String next = letterAt(parent, position + 1);
        // When the first visible row is the last of its group and its bottom rises above the
        // pinned title's bottom edge, the title follows that bottom upward. Example: itemHeight
        // 80, top padding 0 and a child bottom of 50 give top = -30, so the title slides out as
        // the next group's title arrives.
        if (next != null && !next.equals(letter) && first.getBottom() < top + mAttributes.itemHeight) {
            top = first.getBottom() - mAttributes.itemHeight;
        }
        drawTitle(c, parent, top, letter);
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String letter) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        c.drawRect(left, top, right, top + mAttributes.itemHeight, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Vertically centres the text in the title band, using the same baseline calculation as
        // the side bar.
        float baseline = top + mAttributes.itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        // A null letter is drawn as an empty string, which leaves just the background band.
        c.drawText(letter == null ? "" : letter, left + mAttributes.textPadding, baseline, mTextPaint);
    }
}
