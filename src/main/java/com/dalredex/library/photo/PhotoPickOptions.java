/*
 * Holds photo-pick settings in a shared, mutable DEFAULT instance: a PhotoPick folder on external
 * storage, its image path, and a theme colour resource.
 */
package com.dalredex.library.photo;

import android.os.Environment;

import java.io.File;

public class PhotoPickOptions {
    public static PhotoPickOptions DEFAULT = new PhotoPickOptions();

    public String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PhotoPick/";
    public String imagePath = filePath + "image";
    public int photoPickThemeColor = android.R.color.holo_red_light;
}
