package com.dalredex.library.utils;

import static org.junit.Assert.assertEquals;

import com.dalredex.api.model.PhotoBean;
import com.dalredex.library.listener.UploadPhotoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoUtilsTest {

    @Test
    public void aPhotoThatCannotBeReadEndsTheUploadAsFailed() {
        // The preview dialog passes null when the picked image does not decode; its spinner waits for a result.
        int[] failed = {0};
        PhotoUtils.getInstance().uploadPhoto(1, null, new UploadPhotoListener() {
            @Override
            public void onPhotoUploadSuccessful(PhotoBean photo) {
            }

            @Override
            public void onPhotoUploadFailed() {
                failed[0]++;
            }
        });
        assertEquals(1, failed[0]);
    }
}
