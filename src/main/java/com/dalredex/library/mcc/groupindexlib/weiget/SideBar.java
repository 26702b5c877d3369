/*
 * Vertical index strip that draws a "↑" entry followed by each distinct tag and maps touches onto
 * those entries. setOnSideBarTouchListener rebuilds the token list from the tags and asks for a
 * new layout. onMeasure asks for 18dp per token, while itemHeight and blockTop shrink the rows to
 * fit the real height and center the block. onDraw and onTouchEvent use the same two helpers, so
 * drawn rows and hit rows line up. mChoose keeps the highlighted row between touch events.
 */
package com.dalredex.library.mcc.groupindexlib.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalredex.library.R;
import com.dalredex.library.mcc.groupindexlib.listener.OnSideBarTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Index bar for a grouped list: "↑" (top) followed by each distinct tag in list order. Touching an
 * entry reports it with the first list position that carries it.
 */
public class SideBar extends View {

    /**
     * Always index 0 of mTokens; touching it reports position 0 without searching mTags.
     */
    public static final String TOKEN_TOP = "↑";

    /**
     * Display order without duplicates or nulls, rebuilt on each setOnSideBarTouchListener call;
     * empty until the first call.
     */
    private final List<String> mTokens = new ArrayList<>();
    /**
     * The caller's list is kept by reference; positions are looked up in it with indexOf, so the
     * first occurrence of a tag wins.
     */
    private List<String> mTags = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxItemHeight;
    private final int mBgColor;
    private final int mTouchBgColor;
    private OnSideBarTouchListener mListener;
    /**
     * Index into mTokens of the row under the finger, or -1; it drives the bold text and the
     * tinted background.
     */
    private int mChoose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Cap on a row's height in pixels, e.g. 54px at density 3.
        mMaxItemHeight = 18 * getResources().getDisplayMetrics().density;
        mBgColor = Color.TRANSPARENT;
        // Translucent black shown only while a touch is active.
        mTouchBgColor = 0x22000000;
        mPaint.setColor(ContextCompat.getColor(context, R.color.textSecondary));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnSideBarTouchListener(List<String> tags, OnSideBarTouchListener listener) {
        mTags = tags == null ? new ArrayList<String>() : tags;
        mListener = listener;
        mTokens.clear();
        mTokens.add(TOKEN_TOP);
        for (String tag : mTags) {
            // A repeated tag keeps its first place, so tags ["A","A","B"] give tokens
            // ["↑","A","B"].
            if (tag != null && !mTokens.contains(tag)) mTokens.add(tag);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Splits the padded height evenly but never exceeds the cap; e.g. 300px available, 20 tokens
     * and a 54px cap give min(54, 15) = 15px rows.
     */
    private float itemHeight() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return mTokens.isEmpty() ? 0 : Math.min(mMaxItemHeight, available / mTokens.size());
    }

    /**
     * Centers the leftover space; with 600px available, 5 tokens and 54px rows the block is 270px
     * tall and starts 165px below the top padding.
     */
    private float blockTop() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (available - itemHeight() * mTokens.size()) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (24 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        // Math.max keeps at least one row of height before any tokens exist.
        int height = resolveSize((int) (mMaxItemHeight * Math.max(1, mTokens.size())) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mChoose >= 0 ? mTouchBgColor : mBgColor);
        float itemHeight = itemHeight();
        float top = blockTop();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mTokens.size(); i++) {
            // Ascent is negative, so subtracting half of ascent plus descent puts the text's
            // vertical middle on the row's center.
            float y = top + itemHeight * i + itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
            mPaint.setFakeBoldText(i == mChoose);
            canvas.drawText(mTokens.get(i), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Release clears the highlight and calls onTouchEnd even if no row was ever chosen.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            invalidate();
            if (mListener != null) mListener.onTouchEnd();
            return true;
        }
        float itemHeight = itemHeight();
        // With no height or no tokens nothing can be hit, but the event is still consumed.
        if (itemHeight <= 0) return true;
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the gesture once the finger lands here.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Row from the offset inside the block, clamped so touches above or below map to the first
        // or last row; e.g. y=200, block top 165, 54px rows gives 35/54 = 0, the "↑" row.
        int index = (int) ((event.getY() - blockTop()) / itemHeight);
        index = Math.max(0, Math.min(mTokens.size() - 1, index));
        // The listener fires only when the row changes, so moving within one row does not repeat
        // calls.
        if (index != mChoose) {
            mChoose = index;
            invalidate();
            if (mListener != null) {
                String token = mTokens.get(index);
                // Every other token was copied from mTags, so indexOf finds it.
                mListener.onTouch(token, TOKEN_TOP.equals(token) ? 0 : mTags.indexOf(token));
            }
        }
        return true;
    }
}
