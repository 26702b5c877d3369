/*
 * Queries image paths sorted by date added, newest first, and builds a list whose first directory
 * collects every image and whose other entries group the same MediaData objects by parent folder.
 * getData runs the blocking query on a new thread and delivers the result through the callback.
 * query does all the work and closes the cursor when done.
 */
package com.dalredex.library.photo;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store, newest first, grouped by folder.
 */
public class MediaStoreHelper {

    /**
     * Receives the finished list on the UI thread.
     */
    public interface PhotosResultCallback {
        void onResultCallback(List<MediaDirectory> dirs);
    }

    /**
     * Queries off the main thread and answers on it. The first directory holds every image, the
     * others one folder each. GIFs are left out unless showGif is set.
     */
    public void getData(Activity activity, int type, boolean showGif, PhotosResultCallback callback) {
        // A new thread per call, so two calls can run at once and answer in either order.
        new Thread(() -> {
            List<MediaDirectory> dirs = query(activity, showGif);
            activity.runOnUiThread(() -> callback.onResultCallback(dirs));
        }).start();
    }

    private List<MediaDirectory> query(Activity activity, boolean showGif) {
        MediaDirectory all = new MediaDirectory("all");
        // Insertion order is kept, so with newest-first rows the folders appear in order of each
        // folder's newest image.
        Map<String, MediaDirectory> folders = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        // Without GIFs the query drops rows whose MIME type equals image/gif.
        String selection = showGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
        String[] args = showGif ? null : new String[]{"image/gif"};
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor yields only the empty "all" directory; try-with-resources closes a
            // non-null cursor even if reading throws.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                MediaData data = new MediaData(path);
                // The same MediaData object is shared by "all" and its folder.
                all.getMediaData().add(data);
                String folder = new File(path).getParent();
                MediaDirectory dir = folders.get(folder);
                if (dir == null) {
                    // Named by the last path segment, e.g. /sdcard/DCIM/Camera/a.jpg gives
                    // "Camera"; folders are keyed by full path, so two folders with the same last
                    // name stay separate.
                    dir = new MediaDirectory(new File(folder == null ? "" : folder).getName());
                    folders.put(folder, dir);
                }
                dir.getMediaData().add(data);
            }
        }
        List<MediaDirectory> dirs = new ArrayList<>();
        dirs.add(all);
        dirs.addAll(folders.values());
        return dirs;
    }
}
