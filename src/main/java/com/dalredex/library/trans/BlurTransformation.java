/*
 * Glide transformation that copies the bitmap into an ARGB_8888 bitmap and blurs its pixels with
 * three rounds of row-then-column box blur. When roundPx is positive, the blurred copy is drawn
 * through a shader into a rounded rectangle on a second bitmap. The output keeps the input's size
 * whatever outWidth and outHeight are. equals, hashCode and the disk cache key all combine radius
 * and roundPx, so different settings are cached apart.
 */
package com.dalredex.library.trans;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation: blurs the bitmap, then rounds its corners by roundPx
 * (0 = square corners, Integer.MAX_VALUE = circle/capsule).
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * Prefix for both hashCode and the disk cache key.
     */
    private static final String ID = "com.dalredex.library.trans.BlurTransformation.1";

    private final int radius;

    /**
     * Set it before the transformation is used, since it takes part in equals, hashCode and the
     * cache key.
     */
    private int roundPx = 0;

    public BlurTransformation(int radius) {
        // A radius below 1 is raised to 1.
        this.radius = Math.max(1, radius);
    }

    public void setRoundPx(int roundPx) {
        this.roundPx = Math.max(0, roundPx);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // Drawing into a pooled ARGB_8888 bitmap gives one pixel format to read and write, and
        // leaves toTransform unchanged.
        Bitmap blurred = pool.get(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(blurred).drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        blurred.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass uses a third of the radius, at least 1; radius 25 gives a box of 8, a window
        // of 17 pixels.
        int box = Math.max(1, radius / 3);
        for (int i = 0; i < 3; i++) {
            // The row pass writes into temp and the column pass writes back into pixels, so each
            // round ends with the result in pixels.
            boxBlur(pixels, temp, w, h, box, true);
            boxBlur(temp, pixels, w, h, box, false);
        }
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);

        if (roundPx <= 0) {
            return blurred;
        }
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(blurred, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The corner radius is capped at half the shorter side; 200x100 with Integer.MAX_VALUE
        // gives 50, a capsule.
        float r = Math.min((float) roundPx, Math.min(w, h) / 2f);
        new Canvas(result).drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        // Once drawn into result, the blurred bitmap goes back to the pool.
        pool.put(blurred);
        return result;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, edges clamped.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        // Rows are h lines of w pixels one apart; columns are w lines of h pixels w apart.
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // The first window covers offsets -r..r, clamped so edge pixels repeat; with r = 2 it
            // reads positions 0, 0, 0, 1, 2.
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, len) * step];
                // The unsigned shift keeps alpha from turning negative through sign extension.
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel is the window sum divided by 2r+1, truncated.
                dst[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // The window slides by one: the pixel at i+r+1 enters and the one at i-r leaves,
                // both clamped to the line.
                int in = src[start + clamp(i + r + 1, len) * step];
                int out = src[start + clamp(i - r, len) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).roundPx == roundPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + roundPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "_" + roundPx).getBytes(CHARSET));
    }
}
