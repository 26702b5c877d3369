/*
 * Checks that a path names an existing regular file, and saves a bitmap as a quality-100 JPEG in
 * the "photo" folder of the app cache, returning that file or null.
 */
package com.dalredex.library.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalredex.library.app.XApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        // Null or empty paths and directories give false.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Writes the bitmap as JPEG into the app cache ("photo/IMG_<time>.jpg"); null on failure.
     */
    public static File saveBitmapFile(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(XApp.getInstance().getCacheDir(), "photo");
        // The folder is created only when missing; if that fails, null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name is built from the current time in milliseconds.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                // When compress fails or writing throws, the partial file is deleted so no broken
                // JPEG remains.
                file.delete();
                return null;
            }
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }
}
