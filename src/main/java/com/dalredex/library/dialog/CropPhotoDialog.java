/*
 * Shows a full-screen dialog fragment that loads a picked or captured image into a CropImageView,
 * lets the user crop it, and uploads the cropped bitmap through PhotoUtils. onCreateView runs the
 * resource injector before inflating, because the layout id field is filled by injection, and then
 * the view injector binds mCropImageView. onViewCreated reads the Uri, photo path, upload type and
 * crop mode from the arguments and calls startCrop. The Done button starts an asynchronous crop
 * and then an upload, with a loading dialog up in between. Success dismisses and reports through
 * CropCallBack; failure posts an ImageUploadFailedEvent, dismisses and reports the failure.
 */
package com.dalredex.library.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.library.R;
import com.dalredex.library.app.XApp;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.listener.UploadPhotoListener;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.ImageUploadFailedEvent;
import com.dalredex.library.third.statusbar.StatusBarCompat;
import com.dalredex.library.utils.BitmapUtil;
import com.dalredex.library.utils.FileProviderUriUtil;
import com.dalredex.library.utils.PhotoUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropPhotoDialog extends DialogFragment {

    /**
     * Bundle key for the image Uri as a string; onViewCreated parses it and startCrop reads the
     * result with no null check, so it is expected whenever arguments are set.
     */
    public static final String ARG_FILE_URI = "arg_file_uri";

    /**
     * Key for the file path of a camera capture; for FileProvider Uris, getTakePhotoBitmap decodes
     * the pixels and reads EXIF from this path rather than from the Uri.
     */
    public static final String ARG_CURRENT_PHOTO_PATH = "current_photo_path";

    public static final String ARG_NEED_CROP = "arg_need_crop";

    /**
     * Key for a serializable CropImageView.CropMode; when it is absent the crop view keeps
     * whatever mode it already has.
     */
    public static final String ARG_CROP_MODE = "arg_crop_mode";

    /**
     * Receiver of the final outcome; every call site checks it for null first.
     */
    private CropCallBack mCallBack;

    /**
     * Bound from the inflated layout by XInject and set to null after a successful upload.
     */
    @VBind
    private CropImageView mCropImageView;

    private Uri photoUri = null;

    private String mCurrentPhotoPath;
    /**
     * Created in onViewCreated, shown when the crop completes and dismissed by both upload
     * callbacks.
     */
    private CustomProgressDialog loadingDialog;
    private CropImageView.CropMode cropMode;

    /**
     * Layout id supplied by RInject.inject, which must run before this value is passed to inflate.
     */
    @RBind
    private int dialogCropPhoto;

    /**
     * Read from the "upload_type" argument, which has no constant here, so getInt yields 0 when it
     * is missing. It is passed to the uploader and to ImageUploadFailedEvent.
     */
    private int uploadType;

    public void setCallBack(CropCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * The caller builds the Bundle with the ARG_ keys and "upload_type". It is stored as the
     * fragment arguments, so it survives fragment recreation.
     */
    public static CropPhotoDialog newInstance(Bundle args) {
        CropPhotoDialog fragment = new CropPhotoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature must be requested before the content view is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        // Lets content lay out behind the status bar; onStart repeats these flags and colors the
        // bar black.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        //1.在使用前调用注入方法
        RInject.getInstance().inject(this);

        //2.加载view，参数为本类的layoutId
        View inflate = inflater.inflate(dialogCropPhoto, container);

        //3.在onCreateView中注入view
        XInject.getInstance().inject(this, inflate);


        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Built before startCrop so that the Done handler can show it later.
        loadingDialog = new CustomProgressDialog(getContext());
        Bundle arguments = getArguments();
        if (arguments != null) {
            String fileUri = arguments.getString(ARG_FILE_URI);
            photoUri = Uri.parse(fileUri);

            mCurrentPhotoPath = arguments.getString(ARG_CURRENT_PHOTO_PATH);

            uploadType = arguments.getInt("upload_type");

            cropMode = (CropImageView.CropMode) arguments.getSerializable(ARG_CROP_MODE);
            if (cropMode != null) {
                mCropImageView.setCropMode(cropMode);
            }
            // startCrop only runs when arguments exist; without them the crop view stays empty.
            startCrop();

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Each start sizes the window to the full screen and pins it to the top, so the crop area
        // covers the display.
        if (dialog != null) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarCompat.setStatusBarColor(dialog.getWindow(), XVUtils.getColor(R.color.color_black), false);
            int width = XVUtils.getScreenWidth();
            int height = XVUtils.getScreenHeight();
            dialog.getWindow().setGravity(Gravity.TOP);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    /**
     * Picks the decode path from the Uri prefix. Photos and Dropbox content Uris are read as
     * streams. This app's FileProvider Uri gets rebuilt from mCurrentPhotoPath. Any other Uri must
     * resolve to an existing file. A missing, unreadable or undecodable image shows a toast and
     * dismisses. A null stream, or a Photos or Dropbox Uri that cannot be opened, leaves the dialog
     * open with no image.
     */
    public void startCrop() {
        // Shared by the first two branches so that a single close at the end covers both.
        InputStream inputStream = null;

        // Content Uris with these two prefixes are decoded straight from the stream, without the
        // screen-fit scaling of the FileProvider branch.
        if (photoUri.toString().startsWith("content://com.google.android.apps.photos.content")
                || photoUri.toString().startsWith("content://com.dropbox.android.FileCache")) {
            try {
                inputStream = XApp.getInstance().getContentResolver().openInputStream(photoUri);
                if (inputStream != null && !startHandleBitmap(BitmapFactory.decodeStream(inputStream))) {
                    showPhotoNotExistDialog();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (photoUri.toString().startsWith(FileProviderUriUtil.getFileProviderName())) {
            try {
                inputStream = XApp.getInstance().getContentResolver().openInputStream(photoUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // After this toast and dismiss, inputStream is still null, so the decode check
                // below is skipped.
                showPhotoNotExistDialog();
            }
            if (inputStream != null && !startHandleBitmap(getTakePhotoBitmap(BitmapFactory.decodeStream(inputStream)))) {
                showPhotoNotExistDialog();
            }
        } else {
            // Other Uris must map to an existing file path, but scaleImage then decodes from the
            // Uri itself.
            String path = BitmapUtil.getPath(XApp.getInstance(), photoUri);
            if (TextUtils.isEmpty(path)) {
                showPhotoNotExistDialog();
            } else if (!new File(path).exists()) {
                showPhotoNotExistDialog();
            } else {
                try {
                    if (!startHandleBitmap(BitmapUtil.scaleImage(XApp.getInstance(), photoUri, null))) {
                        showPhotoNotExistDialog();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showPhotoNotExistDialog();
                }
            }
        }
        // Closing is best effort; a failure is only logged.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes mCurrentPhotoPath sampled down by a power of two, scales it to fit the screen while
     * keeping the aspect ratio, then rotates it by its EXIF orientation. Example: a 4000x3000
     * photo on a 1080-wide screen gives a 1080x810 target. The halved sides 2000x1500 exceed the
     * target at factor 1, but 1000x750 do not at factor 2. So the file decodes at 2000x1500, and
     * the matrix scales it by 1080/2000 = 0.54 and 810/1500 = 0.54.
     */
    private Bitmap getTakePhotoBitmap(Bitmap source) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass reads only the dimensions into opt, with no pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, opt);
        int w = opt.outWidth;
        int h = opt.outHeight;
        int screenWidth = 0;
        int screenHeight = 0;
        // Landscape images are fitted to the screen width and all others to the screen height;
        // integer division truncates the derived side.
        if (w > h) {
            screenWidth = XVUtils.getScreenWidth();
            screenHeight = screenWidth * h / w;
        } else {
            screenHeight = XVUtils.getScreenHeight();
            screenWidth = w * screenHeight / h;
        }
        // Determine How much to scale down the image
        int scaleFactor = 1;

        // The factor stays 1 when the image already fits the target.
        if (h > screenHeight || w > screenWidth) {
            int halfHeight = h / 2;
            int halfWidth = w / 2;

            // Double the sample size while both halved dimensions still exceed the target size
            while (halfHeight / scaleFactor > screenHeight && halfWidth / scaleFactor > screenWidth) {
                scaleFactor *= 2;
            }
        }
        try {
            opt.inSampleSize = scaleFactor;
            opt.inJustDecodeBounds = false;

            // These scales map the sampled size, w and h divided by scaleFactor, onto the target
            // size.
            float xScale = ((float) screenWidth) / (w / scaleFactor);
            float yScale = ((float) screenHeight) / (h / scaleFactor);
            Matrix matrix = new Matrix();
            matrix.postScale(xScale, yScale);
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, opt);
            // Orientation values other than the three rotations, including normal and the flipped
            // ones, leave the matrix unrotated.
            ExifInterface ei = new ExifInterface(mCurrentPhotoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            // Rotation is posted after scaling, so at 90 or 270 degrees the result's width and
            // height swap relative to the target. The true flag turns on filtering for smoother
            // resampling.
            source = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return source;
    }

    /**
     * Shows the not-found toast, then dismisses with state loss allowed, so it can run even after
     * the fragment state is saved.
     */
    private void showPhotoNotExistDialog() {
        XToast.textToast(R.string.tips_photo_not_exist);
        if (getActivity() != null || !isDetached())
            dismissAllowingStateLoss();
    }

    /**
     * Returns false for a null or recycled bitmap so that callers show the not-found toast;
     * otherwise it places the bitmap in the crop view.
     */
    private Boolean startHandleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            mCropImageView.setImageBitmap(bitmap);
            return true;
        }
        return false;
    }

    /**
     * XInject binds this handler to the views named btnDone and btnRetry; isFastClick drops rapid
     * repeat taps. Retry only closes the dialog.
     */
    @XClick(ids = {"btnDone", "btnRetry"})
    public void onCropClick(View view) {

        if (XVUtils.isFastClick()) return;

        int id = view.getId();
        if (id == R.id.btnDone) {
            doCropDone();
        } else if (id == R.id.btnRetry) {
            if (getActivity() != null || !isDetached())
                dismissAllowingStateLoss();
        }
    }

    private void doCropDone() {
        // The cropped bitmap goes straight to the uploader together with uploadType.
        mCropImageView.cropAsync(new CropCallback() {
            @Override
            public void onSuccess(Bitmap cropped) {
                // The spinner is shown only while the fragment has an activity.
                if (loadingDialog != null && getActivity() != null)
                    loadingDialog.show();

                PhotoUtils.getInstance().uploadPhoto(uploadType, cropped, new UploadPhotoListener() {

                    @Override
                    public void onPhotoUploadSuccessful(PhotoBean photoBean) {
                        if (loadingDialog != null && getActivity() != null && !isDetached())
                            loadingDialog.dismiss();

                        // Detaches the crop view and all of its siblings from their parent before
                        // the reference is dropped.
                        if (mCropImageView != null && mCropImageView.getParent() != null) {
                            ((ViewGroup) mCropImageView.getParent()).removeAllViews();
                        }
                        mCropImageView = null;

                        if (getActivity() != null && !isDetached())
                            dismissAllowingStateLoss();

                        // The callback fires after dismissal is requested, even if the fragment
                        // has already detached.
                        if (mCallBack != null) {
                            mCallBack.onPickPhotoSuccessful();
                        }
                    }

                    @Override
                    public void onPhotoUploadFailed() {
                        if (loadingDialog != null && getActivity() != null)
                            loadingDialog.dismiss();
                        // Hides the crop view before showAlertDialog dismisses the dialog.
                        mCropImageView.setVisibility(View.GONE);
                        showAlertDialog();
                    }
                });

            }

            @Override
            public void onError(Throwable e) {

            }
        });

    }

    /**
     * Despite its name, this method shows no dialog. It posts an ImageUploadFailedEvent on
     * XEventBus, dismisses, and reports the failure to the callback. It does nothing when the
     * fragment has no activity or is detached.
     */
    private void showAlertDialog() {

        if (getActivity() == null || isDetached())
            return;

        ImageUploadFailedEvent event = new ImageUploadFailedEvent();
        // The upload source goes into a static field of the event class, not into this instance,
        // so it stays set for every event posted after it.
        ImageUploadFailedEvent.PHTOT_FROM = uploadType;
        XEventBus.getInstance().post(event);

        if (getActivity() != null || !isDetached())
            dismissAllowingStateLoss();
        if (mCallBack != null)
            mCallBack.onPickPhotoFailed();
    }

    /**
     * Success fires after the cropped image uploads; failure fires after the upload reports an
     * error.
     */
    public interface CropCallBack {
        void onPickPhotoSuccessful();

        void onPickPhotoFailed();
    }
}
