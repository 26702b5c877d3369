/*
 * Shows a picked image full screen in a plain Dialog for preview. When created with needUpload, it
 * offers a Done button that decodes the image and uploads it. Callers construct it, call builder()
 * to inflate the layout and create the Dialog, then call show(); show does nothing before builder
 * has run. getPhotoBitmap chooses a decoding path from the URI's prefix. uploadPhoto reports the
 * outcome through the CropCallBack, posts a bus event on failure, and closes the preview either
 * way.
 */
package com.dalredex.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.library.R;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.listener.UploadPhotoListener;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.ImageUploadFailedEvent;
import com.dalredex.library.utils.BitmapUtil;
import com.dalredex.library.utils.FileProviderUriUtil;
import com.dalredex.library.utils.PhotoUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.view.frescoView.ZoomableDraweeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description:截取头像前预览大图，参考AlertDialog
 */

public class PhotoPreviewDialog {
    /**
     * Layout id with no assignment in this class; the constructor runs RInject.inject so that
     * builder can inflate it.
     */
    @RBind
    private int dialogPhotoPreview;

    private Dialog mDialog;

    private Context mContext;

    private FrameLayout lnlAlertDialogRootView;

    private CustomProgressDialog loadingDialog;

    private View btnDone;

    private Uri imageUri;

    private CropPhotoDialog.CropCallBack cropCallBack;

    private boolean needUpload = false;//预览完成后是否需要进行上传

    /**
     * Passed to PhotoUtils for the upload and copied into the failure event. It must be set before
     * Done is pressed.
     */
    private int uploadType;

    public void setUploadType(int type) {
        this.uploadType = type;
    }

    public void setCropCallBack(CropPhotoDialog.CropCallBack cropCallBack) {
        this.cropCallBack = cropCallBack;
    }

    /**
     * The loading dialog is created here so that uploadPhoto can show it at once.
     */
    public PhotoPreviewDialog(Context context, Uri uri, boolean needUpload) {
        this.mContext = context;
        this.imageUri = uri;
        this.needUpload = needUpload;
        RInject.getInstance().inject(this);
        loadingDialog = new CustomProgressDialog(context);
    }

    public PhotoPreviewDialog(Context context, Uri uri) {
        this(context, uri, false);
    }

    /**
     * Returns this for chaining, as in new PhotoPreviewDialog(ctx, uri, true).builder().show().
     * Each call builds a new view and replaces mDialog.
     */
    public PhotoPreviewDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(dialogPhotoPreview, null);
        lnlAlertDialogRootView = (FrameLayout) view.findViewById(R.id.lnlAlertDialogRootView);
        ZoomableDraweeView photoView = (ZoomableDraweeView) view.findViewById(R.id.ivPhoto);
        // A tap anywhere on the root view, or on Cancel, closes the preview. Touches outside are
        // disabled below, and the root is sized to the full screen.
        lnlAlertDialogRootView.setOnClickListener(onClickListener);
        (view.findViewById(R.id.btnCancel)).setOnClickListener(onClickListener);
        btnDone = (view.findViewById(R.id.btnDone));
        btnDone.setVisibility(needUpload ? View.VISIBLE : View.GONE);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that isFastClick flags are ignored, so one press starts one decode and
                // upload.
                if (XVUtils.isFastClick()) return;
                getPhotoBitmap();
            }
        });

        mDialog = new Dialog(mContext, R.style.Theme_AlertDialogStyle);

        mDialog.setContentView(view);

        mDialog.setCanceledOnTouchOutside(false);
        // Returning false consumes no key, so Back keeps the Dialog's default behavior.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // 调整dialog背景大小
        lnlAlertDialogRootView.setLayoutParams(new FrameLayout.LayoutParams(XVUtils.getScreenWidth(), XVUtils.getScreenHeight()));

        if (imageUri != null) {
            // The old controller is passed so Fresco can reuse it, and tap-to-retry lets a failed
            // load be retried by tapping the image.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setOldController(photoView.getController())
                    .build();
            photoView.setController(controller);
        }

        return this;
    }

    public void show() {
        // An XActivity that reports itself finished gets no dialog, and a dialog already showing
        // is not shown again.
        if(mContext instanceof XActivity && ((XActivity)mContext).isFinished()){
            return;
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    };

    /**
     * URIs from two fixed content-provider authorities, and URIs under this app's FileProvider
     * name, are decoded straight from the content resolver. Any other URI is resolved to a file
     * path, checked to exist, and decoded through BitmapUtil.scaleImage. Each path toasts
     * tips_photo_not_exist when no usable bitmap results, and uploads otherwise.
     */
    private void getPhotoBitmap() {
        Bitmap bitmap = null;
        if (imageUri.toString().startsWith("content://com.google.android.apps.photos.content") || imageUri.toString().startsWith("content://com.dropbox.android.FileCache")) {
            InputStream fileInputStream = null;
            try {
                fileInputStream = XApp.getInstance().getContentResolver().openInputStream(imageUri);
                if (fileInputStream != null) {
                    bitmap = BitmapFactory.decodeStream(fileInputStream);
                    if (bitmap == null || bitmap.isRecycled()) {
                        XToast.textToast(R.string.tips_photo_not_exist);
                    } else {
                        uploadPhoto(bitmap);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (imageUri.toString().startsWith(FileProviderUriUtil.getFileProviderName())) {
            InputStream fileInputStream = null;
            try {
                fileInputStream = XApp.getInstance().getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fileInputStream != null) {
                bitmap = BitmapFactory.decodeStream(fileInputStream);
                if (bitmap == null || bitmap.isRecycled()) {
                    XToast.textToast(R.string.tips_photo_not_exist);
                } else {
                    uploadPhoto(bitmap);
                }
            }
        } else {
            String realPath = BitmapUtil.getPath(XApp.getInstance(), imageUri);
            if (TextUtils.isEmpty(realPath)) {
                XToast.textToast(R.string.tips_photo_not_exist);
            } else if (!new File(realPath).exists()) {
                XToast.textToast(R.string.tips_photo_not_exist);
            } else {
                try {
                    bitmap = BitmapUtil.scaleImage(XApp.getInstance(), imageUri, null);
                    if (bitmap == null || bitmap.isRecycled()) {
                        XToast.textToast(R.string.tips_photo_not_exist);
                    } else {
                        uploadPhoto(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * The loading dialog stays up until PhotoUtils reports back, and both outcomes close the
     * preview.
     */
    private void uploadPhoto(Bitmap bitmap) {
        if (loadingDialog != null)
            loadingDialog.show();
        PhotoUtils.getInstance().uploadPhoto(uploadType, bitmap, new UploadPhotoListener() {
            public void onPhotoUploadSuccessful(PhotoBean pictureModel) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                if (cropCallBack != null) {
                    cropCallBack.onPickPhotoSuccessful();
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            public void onPhotoUploadFailed() {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                ImageUploadFailedEvent imageFailedEvent = new ImageUploadFailedEvent();
                // PHTOT_FROM is static, so the type is set on the class before posting, and every
                // reader of the field sees it.
                ImageUploadFailedEvent.PHTOT_FROM = uploadType;
                XEventBus.getInstance().post(imageFailedEvent);
                if (cropCallBack != null) {
                    cropCallBack.onPickPhotoFailed();
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }
}
