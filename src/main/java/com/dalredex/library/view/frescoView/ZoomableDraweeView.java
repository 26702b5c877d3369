/*
 * Draws a Fresco image through a matrix that pinching scales between 1x and MAX_SCALE and that
 * dragging translates; onDraw applies the matrix to the canvas. onTouchEvent first decides whether
 * the parent may intercept, then feeds each event to the base view, the scale detector and the
 * gesture detector in that order. After every change, limitTranslation either resets the matrix or
 * shifts it so the mapped image covers or is centred in the view. setController resets the matrix,
 * so each new image starts unzoomed.
 */
package com.dalredex.library.view.frescoView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

/**
 * Fresco image view with pinch zoom (1x to 3x) and panning. Taps are passed to the listener set
 * with setTapListener. While zoomed, horizontal drags stay here until the image edge is reached,
 * then a parent ViewPager may take over.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    private static final float MAX_SCALE = 3f;

    /**
     * Sole drawing transform; scale and translation are read back from it, and it returns to
     * identity whenever the scale drops to 1 or a new controller is set.
     */
    private final Matrix mTransform = new Matrix();
    private final RectF mImageBounds = new RectF();
    private final RectF mMapped = new RectF();
    /**
     * Scratch array for Matrix.getValues, shared by getScale and currentTransX, so reading the
     * matrix does not allocate.
     */
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private GestureDetector.SimpleOnGestureListener mTapListener;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attrs a default builder is used; with attrs the XML drawee attributes are
        // inflated. Either way the scale type is forced to FIT_CENTER, so at 1x the whole image
        // fits the view.
        GenericDraweeHierarchyBuilder builder = attrs == null ? new GenericDraweeHierarchyBuilder(getResources())
                : GenericDraweeHierarchyInflater.inflateBuilder(context, attrs);
        builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        setHierarchy(builder.build());
        initDetectors(context);
    }

    private void initDetectors(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The resulting scale is clamped, not the factor: at scale 2.5 with factor 1.5 the
                // target is min(3, 3.75) = 3, so the applied factor becomes 3 / 2.5 = 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                // Scaling about the focus point keeps the spot between the fingers still. Only
                // MSCALE_X is read as the scale, which holds because the matrix is only ever
                // scaled uniformly and translated.
                mTransform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                limitTranslation();
                invalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are not consumed when unzoomed or during a pinch, so panning happens only
                // at a scale above 1.
                if (getScale() <= 1f || mScaleDetector.isInProgress()) return false;
                // The X translation before the move is saved; if limitTranslation cancels the
                // move, it is unchanged and the image edge has been reached.
                float before = currentTransX();
                mTransform.postTranslate(-distanceX, -distanceY);
                limitTranslation();
                invalidate();
                // At the edge: let the parent (e.g. a ViewPager) take the horizontal drag.
                if (Math.abs(distanceX) > Math.abs(distanceY) && currentTransX() == before) {
                    disallowParentIntercept(false);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Each tap callback goes only to the listener; with no listener set, taps are not
                // consumed.
                return mTapListener != null && mTapListener.onSingleTapUp(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mTapListener != null && mTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return mTapListener != null && mTapListener.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mTapListener != null) mTapListener.onLongPress(e);
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        this.mTapListener = tapListener;
    }

    @Override
    public void setController(DraweeController draweeController) {
        // The reset comes before the new controller, so the next image is not shown with the old
        // zoom and pan.
        mTransform.reset();
        super.setController(draweeController);
        invalidate();
    }

    private float getScale() {
        mTransform.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private float currentTransX() {
        mTransform.getValues(mValues);
        return mValues[Matrix.MTRANS_X];
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(disallow);
    }

    /**
     * Keeps the zoomed image covering the view where it is larger than the view, and centred where
     * it is smaller.
     */
    private void limitTranslation() {
        // At or below 1x the matrix returns to identity, which also drops any pan, leaving the
        // image where FIT_CENTER placed it.
        if (getScale() <= 1f) {
            mTransform.reset();
            return;
        }
        if (hasHierarchy()) {
            getHierarchy().getActualImageBounds(mImageBounds);
        }
        // While the image bounds are unknown (no hierarchy, or empty bounds), the whole view
        // stands in as the image rect.
        if (mImageBounds.isEmpty()) mImageBounds.set(0, 0, getWidth(), getHeight());
        mTransform.mapRect(mMapped, mImageBounds);
        float dx = 0f;
        float dy = 0f;
        // On each axis: an image narrower than the view is centred, and a wider one has any gap at
        // an edge closed. Example: view width 1000, mapped left 50 and right 1550; the width of
        // 1500 exceeds 1000 and left > 0, so dx = -50.
        if (mMapped.width() <= getWidth()) {
            dx = (getWidth() - mMapped.width()) / 2f - mMapped.left;
        } else if (mMapped.left > 0) {
            dx = -mMapped.left;
        } else if (mMapped.right < getWidth()) {
            dx = getWidth() - mMapped.right;
        }
        if (mMapped.height() <= getHeight()) {
            dy = (getHeight() - mMapped.height()) / 2f - mMapped.top;
        } else if (mMapped.top > 0) {
            dy = -mMapped.top;
        } else if (mMapped.bottom < getHeight()) {
            dy = getHeight() - mMapped.bottom;
        }
        mTransform.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // On the first finger the parent may intercept only when unzoomed, so a pager can
            // swipe an unzoomed image while a zoomed one keeps the drag. A second finger always
            // claims the gesture for the pinch.
            disallowParentIntercept(getScale() > 1f);
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            disallowParentIntercept(true);
        }
        super.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always returns true, so the view keeps receiving the rest of the gesture even when
        // neither detector consumed the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The transform applies to this draw only; restoring to saveCount keeps it from affecting
        // the canvas after onDraw.
        canvas.concat(mTransform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
