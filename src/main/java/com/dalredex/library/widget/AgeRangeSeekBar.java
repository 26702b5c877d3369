/*
 * Draws a horizontal bar with two round thumbs that select a whole-number range between minValue
 * and maxValue, kept at least gap apart. Values map linearly onto a track inset by half a thumb at
 * each end. apply, touch moves and size changes all go through updateThumbs, which rebuilds the
 * thumb and bar rects and tells an OnSetupThumbListener when a thumb rect changes. Value changes
 * go to the OnRangeSeekbarChangeListener as rounded numbers. setMinValue and setMaxValue do not
 * move the thumbs; apply recomputes the selection against them.
 */
package com.dalredex.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalredex.library.R;
import com.dalredex.library.rangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * Two-thumb seek bar over whole-number values. Configure with setMinValue/setMaxValue, then
 * setMinStartValue(..).setMaxStartValue(..).setGap(..).apply(). Values are reported as Integer.
 */
public class AgeRangeSeekBar extends View {

    /**
     * Each call receives a fresh RectF copy, so the listener may keep or change it without moving
     * the thumb.
     */
    public interface OnSetupThumbListener {
        /**
         * thumbRect is in this view's coordinates.
         */
        void onSetupThumb(RectF thumbRect, boolean isMin);
    }

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = 0f;
    private float maxStartValue = 100f;
    private float gap = 0f;
    /**
     * The current selection; after apply or a drag both hold whole numbers, because both paths
     * round.
     */
    private float selectedMin = 0f;
    private float selectedMax = 100f;

    /**
     * Thumb diameter of 24dp in pixels; it also sets the track inset and the default height.
     */
    private final float thumbSize;
    private final float barHeight;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final RectF minThumbRect = new RectF();
    private final RectF maxThumbRect = new RectF();
    /**
     * Rects last reported to setupThumbListener, so a thumb that did not move is not reported
     * again.
     */
    private final RectF lastMinRect = new RectF();
    private final RectF lastMaxRect = new RectF();

    private int draggingThumb; // 0 none, 1 min, 2 max
    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;
    private OnSetupThumbListener setupThumbListener;

    public AgeRangeSeekBar(Context context) {
        this(context, null);
    }

    public AgeRangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgeRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbSize = 24 * density;
        barHeight = 4 * density;
        int accent = ContextCompat.getColor(context, R.color.colorAccent);
        barPaint.setColor(0xFFDDDDDD);
        activePaint.setColor(accent);
        thumbPaint.setColor(accent);
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public AgeRangeSeekBar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public AgeRangeSeekBar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    public AgeRangeSeekBar setGap(float gap) {
        // A negative gap is treated as 0.
        this.gap = Math.max(0f, gap);
        return this;
    }

    /**
     * Applies the start values (clamped to the range, at least gap apart) and reports them.
     */
    public void apply() {
        // A reversed range collapses to the single value minValue.
        if (maxValue < minValue) maxValue = minValue;
        // The gap is capped at the range width, so the clamp bounds cannot cross. Example: range
        // 18..60, gap 5, starts 58 and 60 give selectedMin = clamp(58, 18, 55) = 55 and
        // selectedMax = clamp(60, 60, 60) = 60.
        float g = Math.min(gap, maxValue - minValue);
        selectedMin = clamp(Math.round(minStartValue), minValue, maxValue - g);
        selectedMax = clamp(Math.round(maxStartValue), selectedMin + g, maxValue);
        // Not forced: only thumbs whose rect changed since the last report are passed to the setup
        // listener.
        updateThumbs(false);
        notifyValueChanged();
        invalidate();
    }

    public float getThumbWidth() {
        return thumbSize;
    }

    public Number getSelectedMinValue() {
        // Math.round of a float gives an int, so callers get an Integer.
        return Math.round(selectedMin);
    }

    public Number getSelectedMaxValue() {
        return Math.round(selectedMax);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.onRangeSeekbarChangeListener = listener;
        // The new listener receives the current selection at once.
        notifyValueChanged();
    }

    public void setListener(OnSetupThumbListener listener) {
        this.setupThumbListener = listener;
        // Before layout the width is 0 and onSizeChanged will do the reporting; after layout both
        // thumbs are reported now.
        if (getWidth() > 0) updateThumbs(true);
    }

    private void notifyValueChanged() {
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private float trackLeft() {
        // The track begins half a thumb inside the left padding, so a thumb at minValue is drawn
        // fully within the view.
        return getPaddingLeft() + thumbSize / 2f;
    }

    private float trackWidth() {
        // Becomes 0 when the view is narrower than its padding plus one thumb.
        return Math.max(0f, getWidth() - getPaddingLeft() - getPaddingRight() - thumbSize);
    }

    private float valueToX(float value) {
        float range = maxValue - minValue;
        // An empty range puts every value at the left end of the track instead of dividing by
        // zero.
        float ratio = range <= 0 ? 0f : (value - minValue) / range;
        return trackLeft() + ratio * trackWidth();
    }

    private float xToValue(float x) {
        float w = trackWidth();
        // Touches beyond the track clamp to its ends, and the value is rounded. Example: range
        // 18..60, track left 12, width 420, x = 222 gives ratio 0.5 and value 18 + 21 = 39.
        float ratio = w <= 0 ? 0f : clamp((x - trackLeft()) / w, 0f, 1f);
        return Math.round(minValue + ratio * (maxValue - minValue));
    }

    private void updateThumbs(boolean force) {
        float r = thumbSize / 2f;
        // Thumbs and bar are centred vertically inside the padded area.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        minThumbRect.set(minX - r, cy - r, minX + r, cy + r);
        maxThumbRect.set(maxX - r, cy - r, maxX + r, cy + r);
        barRect.set(trackLeft(), cy - barHeight / 2f, trackLeft() + trackWidth(), cy + barHeight / 2f);
        if (setupThumbListener == null) return;
        // Rects are compared by value; force skips the comparison after layout or a new listener.
        if (force || !minThumbRect.equals(lastMinRect)) {
            lastMinRect.set(minThumbRect);
            setupThumbListener.onSetupThumb(new RectF(minThumbRect), true);
        }
        if (force || !maxThumbRect.equals(lastMaxRect)) {
            lastMaxRect.set(maxThumbRect);
            setupThumbListener.onSetupThumb(new RectF(maxThumbRect), false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The defaults are 200dp wide and one thumb plus vertical padding high; resolveSize lets
        // the parent's measure specs override them.
        int defaultWidth = (int) (200 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultWidth, widthMeasureSpec);
        int height = resolveSize((int) Math.ceil(thumbSize) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The thumbs are placed for the new size at once, before the posted forced report.
        updateThumbs(false);
        // Once the whole tree is laid out the labels know their widths; report the thumbs again
        // so they can be centred.
        post(new Runnable() {
            @Override
            public void run() {
                updateThumbs(true);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = barHeight / 2f;
        canvas.drawRoundRect(barRect, radius, radius, barPaint);
        // The highlighted segment runs between the two thumb centres.
        RectF active = new RectF(minThumbRect.centerX(), barRect.top, maxThumbRect.centerX(), barRect.bottom);
        canvas.drawRect(active, activePaint);
        canvas.drawOval(minThumbRect, thumbPaint);
        canvas.drawOval(maxThumbRect, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dMin = Math.abs(x - minThumbRect.centerX());
                float dMax = Math.abs(x - maxThumbRect.centerX());
                // The nearer thumb is picked. On a tie, such as overlapping thumbs, a touch left
                // of the min centre takes min and any other takes max, so overlapping thumbs can
                // be pulled apart either way.
                if (dMin < dMax || (dMin == dMax && x < minThumbRect.centerX())) {
                    draggingThumb = 1;
                } else {
                    draggingThumb = 2;
                }
                // The parent stops intercepting, so a scrolling container cannot take the drag;
                // this is undone on up or cancel.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up applies the final position, while cancel leaves the thumb where the last move
                // put it.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) moveThumb(x);
                draggingThumb = 0;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(float x) {
        // Moves with no active thumb, such as after up or cancel, are ignored.
        if (draggingThumb == 0) return;
        float g = Math.min(gap, maxValue - minValue);
        float value = xToValue(x);
        float oldMin = selectedMin;
        float oldMax = selectedMax;
        if (draggingThumb == 1) {
            // The min thumb stops at selectedMax - g and the max thumb at selectedMin + g.
            // Example: gap 5 with max at 40, dragging min toward 45 stops it at 35.
            selectedMin = clamp(value, minValue, selectedMax - g);
        } else {
            selectedMax = clamp(value, selectedMin + g, maxValue);
        }
        // Rects, listener and redraw update only when a rounded value changed; a move within the
        // same step does nothing.
        if (oldMin != selectedMin || oldMax != selectedMax) {
            updateThumbs(false);
            notifyValueChanged();
            invalidate();
        }
    }
}
