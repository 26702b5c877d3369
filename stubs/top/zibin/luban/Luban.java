// Stand-in for Luban (top.zibin:Luban): re-encodes an image into a smaller JPEG in the cache dir; files no bigger than ignoreBy KB are passed through unchanged.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private File source;
    private int ignoreByKb = 100;
    private boolean focusAlpha;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        source = file;
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        ignoreByKb = sizeKb;
        return this;
    }

    public Luban setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) main.post(listener::onStart);
        new Thread(() -> {
            try {
                final File out = compress();
                if (listener != null) main.post(() -> listener.onSuccess(out));
            } catch (final Throwable t) {
                if (listener != null) main.post(() -> listener.onError(t));
            }
        }, "Luban").start();
    }

    private File compress() throws IOException {
        if (source == null || !source.exists()) throw new IOException("image file not found: " + source);
        if (source.length() <= ignoreByKb * 1024L) return source;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
        if (bitmap == null) throw new IOException("cannot decode image: " + source);

        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix m = new Matrix();
        if (longest > MAX_SIDE) {
            float s = MAX_SIDE / (float) longest;
            m.postScale(s, s);
        }
        m.postRotate(exifDegrees(source));
        if (!m.isIdentity()) {
            Bitmap t = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (t != bitmap) bitmap.recycle();
            bitmap = t;
        }

        boolean png = focusAlpha && bitmap.hasAlpha();
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + (png ? ".png" : ".jpg"));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, os);
        } finally {
            bitmap.recycle();
        }
        if (out.length() >= source.length() && out.delete()) return source;
        return out;
    }

    private static int exifDegrees(File file) {
        try {
            switch (new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
