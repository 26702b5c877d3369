/*
 * Draws 27 index labels stacked evenly down the padded height and maps a touch's Y position to one
 * of them. mChoose holds the touched index, or -1 when nothing is touched. onTouchEvent sets it
 * and onDraw reads it to tint the bar and bold the label. The listener fires only when the index
 * changes during a gesture, and lifting or cancelling clears the highlight.
 */
package com.dalredex.library.sortedrecycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalredex.library.R;

/**
 * Vertical index bar "#", "A".."Z"; touching or sliding over it reports the letter under the finger.
 */
public class SideBarView extends View {

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTextColor;
    private final int mTouchBgColor;
    /**
     * -1 means no finger is on the bar, so onDraw skips both the tinted background and the bold
     * label.
     */
    private int mChoose = -1;
    private OnLetterChangeListener mListener;

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextColor = ContextCompat.getColor(context, R.color.textSecondary);
        // Translucent black, drawn over the whole bar only while it is touched.
        mTouchBgColor = 0x22000000;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChoose >= 0) canvas.drawColor(mTouchBgColor);
        // Each label gets an equal slot, for example 270 px of content divided by 27 gives 10 px
        // per slot.
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            // The ascent is negative, so subtracting half of (ascent + descent) moves the text's
            // visual middle onto the slot's centre.
            float y = getPaddingTop() + itemHeight * i + itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
            mPaint.setColor(mTextColor);
            mPaint.setFakeBoldText(i == mChoose);
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            invalidate();
            return true;
        }
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentHeight <= 0) return true;
        // Example: top padding 0, content height 270 and touch Y 95 give 95 / 270 * 27 = 9.5,
        // which truncates to 9, the label "I". The clamp on the next line keeps touches above or
        // below the bar on "#" or "Z".
        int index = (int) ((event.getY() - getPaddingTop()) / contentHeight * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // Stops a scrolling parent from taking over the gesture while the finger slides along the
        // bar.
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The listener is called only when the index changes, so moving within one slot does not
        // repeat the letter.
        if (index != mChoose) {
            mChoose = index;
            invalidate();
            if (mListener != null) mListener.onLetterChange(LETTERS[index]);
        }
        return true;
    }
}
