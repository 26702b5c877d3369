/*
 * Outcome callback for a photo upload, handing back the uploaded PhotoBean on success.
 */
package com.dalredex.library.listener;

import com.dalredex.api.model.PhotoBean;

public interface UploadPhotoListener {

    public void onPhotoUploadSuccessful(PhotoBean photo);

    public void onPhotoUploadFailed();
}
