/*
 * Draws a progress ring as one stroked arc that starts at 126 degrees and sweeps currentCount
 * divided by maxCount of a full circle. onMeasure fixes the size and the arc's bounding rectangle,
 * and setCurrentCount clamps the value and triggers a redraw. onDraw picks a plain colour or a
 * linear gradient from SECTION_COLORS, depending on which third of the range the progress falls
 * in.
 */
package com.dalredex.social.genesis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

public class ProgressView extends View {
    /**
     * Resolved once when the class loads; onDraw copies the first two or three entries into the
     * gradient.
     */
    private static final int[] SECTION_COLORS = {
            XVUtils.getColor(R.color.color_progress_ring),
            XVUtils.getColor(R.color.color_progress_ring),
            XVUtils.getColor(R.color.color_progress_ring)
    };
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private RectF rectBlackBg;
    private String currentLevel;
    /**
     * The defaults give a progress of 0.8, which is a 288-degree arc, before any setter runs.
     */
    private float maxCount = 100f, currentCount = 80f;

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // A 40-pixel stroke reaches 20 pixels on each side of the arc path, which matches the
        // 20-pixel inset of rectBlackBg set in onMeasure.
        mPaint.setStrokeWidth(40f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.BLACK);
        float percent = currentCount / maxCount;
        // Up to one third, for example 20 of 100, gives 0.2 and a 72-degree arc in the first
        // colour; exactly zero paints transparent.
        if (percent <= 0.33333334f) {
            mPaint.setColor(percent == 0 ? Color.TRANSPARENT : SECTION_COLORS[0]);
        } else {
            int stopCount;
            // At 50 of 100 the percent is 0.5, which gives two colour stops; above two thirds, as
            // with 80 of 100, there are three.
            if (percent <= 0.6666667f) {
                stopCount = 2;
            } else {
                stopCount = 3;
            }
            int[] colors = new int[stopCount];
            System.arraycopy(SECTION_COLORS, 0, colors, 0, stopCount);
            // stop positions are computed but the gradient is built with evenly spaced colors
            float[] positions = new float[stopCount];
            float temp = maxCount / 3f;
            if (stopCount == 2) {
                positions[0] = 0f;
                positions[1] = 1f;
            } else {
                positions[0] = 0f;
                positions[1] = temp / currentCount;
                positions[2] = 1f;
            }
            positions[stopCount - 1] = 1f;
            // The gradient runs from near the top-left corner to a point scaled by percent along
            // the width, and MIRROR reflects it past that point.
            LinearGradient shader = new LinearGradient(3f, 3f, (mWidth - 3) * percent, mHeight - 3,
                    colors, null, Shader.TileMode.MIRROR);
            mPaint.setShader(shader);
        }
        canvas.drawArc(rectBlackBg, 126, percent * 360f, false, mPaint);
    }

    public String getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(String currentLevel) {
        this.currentLevel = currentLevel;
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    public void setCurrentCount(float currentCount) {
        // Clamps against maxCount as it stands when called, so 130 with a maximum of 100 stores
        // 100. setMaxCount neither re-clamps nor redraws, so set the maximum first.
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Width follows the parent's size for AT_MOST and EXACTLY, and is 0 when unspecified.
        mWidth = widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY ? width : 0;
        // Height is 8 dp unless the parent gives an EXACTLY size.
        mHeight = heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED ? XVUtils.dip2px(8f) : height;
        // Rebuilt on every measure pass so the arc bounds follow the measured size.
        rectBlackBg = new RectF(20f, 20f, mWidth - 20, mHeight - 20);
        setMeasuredDimension(mWidth, mHeight);
    }
}
