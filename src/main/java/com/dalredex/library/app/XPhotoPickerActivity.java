/*
 * Activity that, once its UI is set up, queries the media store through MediaStoreHelper and keeps
 * only photos whose original file still exists. Results arrive through a callback. The first
 * returned directory is read as the full list, and each kept entry is appended to photoList and
 * logged.
 */
package com.dalredex.library.app;

import android.os.Bundle;
import android.util.Log;

import com.dalredex.library.inject.Layout;
import com.dalredex.library.photo.MediaData;
import com.dalredex.library.photo.MediaDirectory;
import com.dalredex.library.photo.MediaStoreHelper;
import com.dalredex.library.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片列表
 */
@Layout(layout = "aty_photo_picker")
public class XPhotoPickerActivity extends XActivity {
    private MediaStoreHelper mediaStoreHelper;
    private ArrayList<MediaData> photoList = new ArrayList<>();

    @Override
    protected void initUI(Bundle savedInstanceState) {
        mediaStoreHelper = new MediaStoreHelper();
        loadMediaData();
    }


    /**
     * 加载媒体库中存在的图片
     */
    private void loadMediaData() {
        //获取本地所有媒体
        mediaStoreHelper.getData(mActivity, 1, false, new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<MediaDirectory> dirs) {
                //获取照片
                List<MediaData> mediaDatas = dirs.get(0).getMediaData();
                for (MediaData mediaData : mediaDatas) {
                    // Entries whose original file no longer exists are skipped, so stale
                    // media-store records stay out of photoList.
                    if (FileUtil.isFileExist(mediaData.getOriginalPath())) {
                        photoList.add(mediaData);
                        Log.i("Photo Test", "======loadMediaData: " + mediaData.getOriginalPath());
                    }
                }
            }
        });
    }
}
