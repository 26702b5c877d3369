/*
 * Turns a picked image Uri into a file path and decodes the image at about screen size. getPath
 * returns file Uri paths directly, maps document Uris of the external storage, downloads and media
 * providers to a path or a MediaStore query, and sends plain content Uris to getDataColumn.
 * scaleImage reads only the bounds, picks a power-of-two sample size, and decodes again from a
 * fresh stream. It then rotates by the EXIF orientation that getRotation reads from the given or
 * resolved path.
 */
package com.dalredex.library.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Resolving picked image Uris and decoding them at screen size.
 */
public class BitmapUtil {

    /**
     * The file path behind a file, MediaStore or documents Uri; null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri carries its path; schemes other than file and content give null.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        // Document Uris (API 19+) are resolved by authority; an unknown authority gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Ids have the form "primary:DCIM/a.jpg"; only the primary volume maps to the
                // external storage directory, and other volumes give null.
                String[] split = docId.split(":");
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id holds the path itself after those four characters.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Any other id must be numeric; it is appended to the public downloads Uri, and a
                // non-numeric id gives null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // Ids have the form "type:id": the type picks the MediaStore table, with images
                // for any type but video or audio, and the id becomes the _id selection argument.
                String[] split = docId.split(":");
                if (split.length < 2) {
                    return null;
                }
                Uri contentUri;
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // Content Uris that are not documents are queried as they are.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The cursor is closed by try-with-resources; any exception from the query is printed and
        // gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A provider without the _data column gives null.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the image downsampled to about the screen size and rotated per its EXIF orientation.
     * filePath is the image's path for reading EXIF; when null it is resolved with getPath.
     */
    public static Bitmap scaleImage(Context context, Uri uri, String filePath) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only decode; this stream is closed and a new one opened for the real decode,
        // since a read stream cannot be rewound.
        opts.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, opts);
        }
        // Data that does not decode as an image gives null.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int maxSide = Math.max(XVUtils.getScreenWidth(), XVUtils.getScreenHeight());
        int sample = 1;
        // The sample doubles while half the longest side still reaches the screen's longer side;
        // 4000 against 1920 gives 2 (2000 ≥ 1920, then 1000 < 1920), so the decoded side stays at
        // least the screen size.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        }
        if (bitmap == null) {
            return null;
        }
        // An empty filePath falls back to getPath; a path that can't be resolved means no
        // rotation.
        int degrees = getRotation(TextUtils.isEmpty(filePath) ? getPath(context, uri) : filePath);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return its source; the source is recycled only when a new bitmap was
        // made.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static int getRotation(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the 90, 180 and 270 orientations rotate; mirrored and other values count as 0.
            switch (orientation) {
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
            // EXIF that can't be read means no rotation.
            return 0;
        }
    }
}
