// Stand-in for SimpleCropView's CropImageView: shows the image with a centred crop frame of the chosen mode's aspect ratio and crops the bitmap to that frame off the main thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;

/**
 * There is no touch handling, so the frame always stays centred at the largest size of the mode's
 * ratio; the library lets the user move and resize it.
 */
public class CropImageView extends ImageView {

    /**
     * The library's CUSTOM, CIRCLE and CIRCLE_SQUARE modes are absent, and FREE crops the whole
     * image, as FIT_IMAGE does, since nothing here lets the frame be resized.
     */
    public enum CropMode {
        FIT_IMAGE(0, 0), FREE(0, 0), SQUARE(1, 1), RATIO_4_3(4, 3), RATIO_3_4(3, 4), RATIO_16_9(16, 9), RATIO_9_16(9, 16);

        final int w, h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    private CropMode mCropMode = CropMode.SQUARE;
    private Bitmap mBitmap;
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mMaskPaint.setColor(0xBB000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode == null ? CropMode.SQUARE : mode;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
    }

    // The largest centred rectangle of the mode's ratio inside a width x height image.
    private Rect cropRect(int width, int height) {
        if (mCropMode.w == 0) return new Rect(0, 0, width, height);
        int w = width, h = (int) ((long) width * mCropMode.h / mCropMode.w);
        if (h > height) {
            h = height;
            w = (int) ((long) height * mCropMode.w / mCropMode.h);
        }
        int left = (width - w) / 2, top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    public void cropAsync(final CropCallback callback) {
        final Bitmap source = mBitmap;
        final Handler main = new Handler(Looper.getMainLooper());
        if (source == null || source.isRecycled()) {
            if (callback != null) main.post(() -> callback.onError(new IllegalStateException("no image to crop")));
            return;
        }
        final Rect r = cropRect(source.getWidth(), source.getHeight());
        new Thread(() -> {
            try {
                final Bitmap cropped = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
                if (callback != null) main.post(() -> callback.onSuccess(cropped));
            } catch (final Throwable t) {
                if (callback != null) main.post(() -> callback.onError(t));
            }
        }, "CropImageView").start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) return;
        Rect src = cropRect(mBitmap.getWidth(), mBitmap.getHeight());
        RectF frame = new RectF(src);
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        int w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, mMaskPaint);
        canvas.drawRect(0, frame.bottom, w, h, mMaskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mMaskPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, mMaskPaint);
        canvas.drawRect(frame, mFramePaint);
    }
}
