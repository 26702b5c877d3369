/*
 * Takes a photo with the camera or picks one from the gallery, then hands it to a crop dialog or a
 * preview dialog. One shared instance is configured through chained setters; the context and
 * PickPhotoCallBack must be set before takePhoto or choosePhoto, which request runtime permissions
 * and then pass a ready Intent to the callback for the host to launch. The host forwards its
 * activity result to onActivityResult, which needs the FragmentManager set and routes the image
 * Uri to startCrop or startPreview depending on needCrop. The camera output Uri and file path stay
 * in fields between the launch and the result.
 */
package com.dalredex.library.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.isseiaoki.simplecropview.CropImageView;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.CropPhotoDialog;
import com.dalredex.library.dialog.PhotoPreviewDialog;
import com.dalredex.library.utils.FileProviderUriUtil;
import com.dalredex.library.utils.XToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XPhotoPickM {

    /**
     * onActivityResult acts only on these two request codes, and only together with RESULT_OK.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 0x64;
    public static final int REQUEST_CODE_PICK_FROM_GALLERY = 0x65;

    public static final String ARG_REQUEST_CODE = "request_code";
    /**
     * Evaluated once when the class is initialized, so every capture in the same process targets
     * the same file name.
     */
    public static final String TAKE_PHOTO_NAME = "IMG_" + System.currentTimeMillis() + ".jpg";
    public static final String ARG_UPLOAD_TYPE = "upload_type";
    private File sOutputMediaFile;
    /**
     * Set only by getOutputMediaFileUri; it is passed to the crop dialog for gallery picks too,
     * where it still holds the last camera path or null.
     */
    private String mCurrentTakePhotoPath;

    private CropImageView.CropMode cropMode;
    private FragmentManager fragmentManager;
    private int uploadType;
    private CropPhotoDialog.CropCallBack cropCallBack;
    /**
     * Kept between the camera launch and onActivityResult so the result can find the image the
     * camera wrote.
     */
    private Uri fileUri = null;
    private Context mContext;
    private PickPhotoCallBack callBack;
    private CropPhotoDialog cropPhotoDialog;

    /**
     * Defaults to true, so unless setNeedCrop(false) is called every picked image goes to the crop
     * dialog instead of the preview.
     */
    private boolean needCrop = true;

    private XPhotoPickM() {
    }

    public XPhotoPickM setContext(Context context) {
        this.mContext = context;
        return this;
    }

    public XPhotoPickM setCallBack(PickPhotoCallBack callBack) {

        this.callBack = callBack;
        return this;
    }

    public XPhotoPickM setCropCallBack(CropPhotoDialog.CropCallBack callBack) {
        this.cropCallBack = callBack;
        return this;
    }

    public XPhotoPickM setUploadType(int uploadType) {

        this.uploadType = uploadType;
        return this;
    }

    public XPhotoPickM setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public XPhotoPickM setCropMode(CropImageView.CropMode cropMode) {
        this.cropMode = cropMode;
        return this;
    }

    public XPhotoPickM setNeedCrop(boolean needCrop) {

        this.needCrop = needCrop;
        return this;
    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, under the
     * JVM's class-initialization lock; since all configuration lives on this one object, settings
     * from an earlier pick carry over unless they are set again.
     */
    private static class SingleTonHolder {
        private static XPhotoPickM INSTANCE = new XPhotoPickM();
    }

    public static XPhotoPickM getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Requests only CAMERA; a partial grant (all false) does nothing, and a permanent denial opens
     * the permission settings screen through XXPermissions.
     */
    public void takePhoto() {

        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);

        XXPermissions.with(mContext)
                .permission(permissionList)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            return;
                        }
                        onCameraPermissionGranted();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                        if (never) {
                            XXPermissions.startPermissionActivity(mContext, permissions);
                        } else {
                            Log.i("HePJ Test", "Get camera permissions failed!");
                        }
                    }
                });
    }

    /**
     * Requests READ_MEDIA_IMAGES together with ACCESS_MEDIA_LOCATION and goes on to the picker
     * only when both are granted.
     */
    public void choosePhoto() {

        XXPermissions.with(mContext)
                .permission(Manifest.permission.READ_MEDIA_IMAGES)
                .permission(Manifest.permission.ACCESS_MEDIA_LOCATION)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            return;
                        }
                        onStoragePermissionGranted();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                        if (never) {
                            XXPermissions.startPermissionActivity(mContext, permissions);
                        } else {
                            Log.i("HePJ Test", "Get media permissions failed!");
                        }
                    }
                });
    }

    /**
     * EXTRA_OUTPUT points the camera at a FileProvider Uri so it writes the full image to that
     * file; if the storage folder cannot be created the user sees a toast and no intent is handed
     * out.
     */
    public void onCameraPermissionGranted() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri();
        if (fileUri == null) {

            XToast.textToast("The photo storage file does not exist!");
        } else {

            // The read grant lets the receiving app open the content Uri; it is set only on
            // Android 7 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            if (callBack != null) {
                callBack.takePhoto(intent);
            }
        }
    }

    private void onStoragePermissionGranted() {

        // ACTION_PICK on the external images collection, narrowed to image MIME types; the chosen
        // item comes back as data.getData() in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (callBack != null) {
            callBack.startChoosePhoto(intent);
        }
    }

    /**
     * Without a FragmentManager no dialog can be shown, so any result is reported as a failure to
     * cropCallBack before the request code is looked at. Cancelled results and other request codes
     * are ignored without a callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (fragmentManager == null) {
            if (null != cropCallBack) {
                cropCallBack.onPickPhotoFailed();
            }
            return;
        }

        if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {

            // When fileUri is null it is rebuilt from the same CameraApp folder and
            // TAKE_PHOTO_NAME, which also refreshes mCurrentTakePhotoPath.
            if (fileUri == null) {
                fileUri = getOutputMediaFileUri();
            }

            if (needCrop) {
                startCrop(fileUri, requestCode);
            } else {
                startPreview(fileUri);
            }

        } else if (requestCode == REQUEST_CODE_PICK_FROM_GALLERY && resultCode == Activity.RESULT_OK) {

            if (needCrop) {
                startCrop(data.getData(), requestCode);
            } else {
                startPreview(data.getData());
            }
        }
    }

    /**
     * Shows the uncropped image in a PhotoPreviewDialog and gives it the same uploadType and
     * cropCallBack as the crop path, so results reach the same listener.
     */
    private void startPreview(Uri fileUri) {
        PhotoPreviewDialog previewDialog = new PhotoPreviewDialog(mContext, fileUri, true );
        previewDialog.setUploadType(uploadType);
        previewDialog.setCropCallBack(cropCallBack);
        previewDialog.builder().show();
    }

    /**
     * Creates the target File, records its absolute path as a side effect, and converts it to a
     * content Uri through FileProviderUriUtil; returns null when the folder cannot be made.
     */
    private Uri getOutputMediaFileUri() {

        sOutputMediaFile = getOutputMediaFile();

        if (sOutputMediaFile == null) {
            return null;
        } else {

            mCurrentTakePhotoPath = sOutputMediaFile.getAbsolutePath();
            return FileProviderUriUtil.getUriForFile(XApp.getInstance(), sOutputMediaFile);
        }
    }

    private File getOutputMediaFile() {

        // A CameraApp subfolder under the app-specific external files directory, created on first
        // use; a failing mkdirs makes the method return null.
        File mediaStorageDir = new File(XApp.getInstance().getExternalFilesDir(""), "CameraApp");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        return new File(mediaStorageDir.getPath() + File.separator + TAKE_PHOTO_NAME);
    }

    /**
     * Everything the crop dialog needs travels as Bundle arguments: the Uri as a string, the last
     * camera path, the crop mode, the request code and the upload type.
     */
    private void startCrop(Uri fileUri, int requestCode) {

        Bundle args = new Bundle();
        args.putString("arg_file_uri", fileUri.toString());
        args.putString("current_photo_path", mCurrentTakePhotoPath);
        args.putSerializable("arg_crop_mode", cropMode);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putInt(ARG_UPLOAD_TYPE, uploadType);
        cropPhotoDialog = CropPhotoDialog.newInstance(args);
        cropPhotoDialog.show(fragmentManager, "CropPhotoDialog");
        cropPhotoDialog.setCallBack(cropCallBack);
    }

    /**
     * Implemented by the host, which launches these intents; onActivityResult recognises the
     * results only if they were started with REQUEST_CODE_PICK_FROM_GALLERY and
     * REQUEST_CODE_TAKE_PHOTO respectively.
     */
    public interface PickPhotoCallBack {

        void startChoosePhoto(Intent intent);
        void takePhoto(Intent intent);
    }
}
