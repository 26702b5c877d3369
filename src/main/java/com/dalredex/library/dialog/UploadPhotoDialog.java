/*
 * Bottom sheet that lets the user pick a photo from the gallery or take one with the camera,
 * handing the work to XPhotoPickM. onViewCreated sets up the manager with the context, upload
 * type, crop settings, fragment manager and two callbacks. Through these, the manager asks this
 * fragment to launch the picker or camera intent, and the crop callback closes the dialog on
 * success or failure. Button taps record which action was chosen so it can be repeated after a
 * permission result, and activity results go to the manager unless the user cancelled.
 */
package com.dalredex.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.isseiaoki.simplecropview.CropImageView;
import com.dalredex.library.R;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.manager.XPhotoPickM;
import com.dalredex.library.utils.XVUtils;

/**
 * 上传图片
 */

public class UploadPhotoDialog extends DialogFragment {

    public static final String TAG = "UploadPhotoDialog";

    /**
     * Taken from XPhotoPickM.getInstance() in the constructor. Its settings are applied in
     * onViewCreated, which must run before any button tap uses it.
     */
    private XPhotoPickM photoChooseManager;

    @RBind
    private int dialogUploadPhoto;

    /**
     * Read from upload_type; 0 when the argument is absent.
     */
    private int uploadType;

    /**
     * Read from arg_crop_mode; null when the argument is absent, and passed to the manager
     * unchanged.
     */
    private CropImageView.CropMode cropMode;

    /**
     * Last action tapped; -1 means none, so a permission result before any tap repeats nothing.
     */
    private int pickType = -1;



    /**
     * Action markers stored in pickType; they are separate from the request codes 100 and 101 used
     * for startActivityForResult.
     */
    private static final int PICK_FROM_CAMERA = 1;



    private static final int PICK_FROM_GALLERY = 2;

    public static UploadPhotoDialog newInstance(Bundle args) {
        UploadPhotoDialog fragment = new UploadPhotoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public UploadPhotoDialog() {
        photoChooseManager = XPhotoPickM.getInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_MustacheDialog_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        RInject.getInstance().inject(this);
        // The layout id must be injected before inflate reads it; the click handler is then bound
        // on the inflated view.
        View view = inflater.inflate(dialogUploadPhoto, container);
        XInject.getInstance().inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        boolean needCrop = true;
        if (bundle != null) {
            uploadType = bundle.getInt("upload_type");
            // The stored value must be a CropImageView.CropMode, or this cast throws.
            cropMode = (CropImageView.CropMode) bundle.getSerializable("arg_crop_mode");
            // Cropping stays on unless the argument is explicitly false.
            needCrop = bundle.getBoolean("arg_need_crop", true);
        }
        photoChooseManager.setContext(getContext()).setUploadType(uploadType).setCropMode(cropMode).setNeedCrop(needCrop)
                .setFragmentManager(getFragmentManager()).setCropCallBack(new CropPhotoDialog.CropCallBack() {
            @Override
            public void onPickPhotoFailed() {
                UploadPhotoDialog.this.dismiss();
            }

            @Override
            public void onPickPhotoSuccessful() {
                UploadPhotoDialog.this.dismiss();
            }
        }).setCallBack(new XPhotoPickM.PickPhotoCallBack() {
            @Override
            public void startChoosePhoto(Intent intent) {
                // Request code 101 marks a gallery result and 100 a camera result;
                // onActivityResult passes both codes to the manager unchanged.
                startActivityForResult(intent, 101);
            }

            @Override
            public void takePhoto(Intent intent) {
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = XVUtils.getScreenWidth();
            int height = XVUtils.getScreenHeight();
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @XClick(ids = {"mRootViewLayout", "btnChoosePhoto", "btnTakePhoto", "btnCancel"})
    public void onClick(View v) {
        if (XVUtils.isFastClick()) return;
        int viewId = v.getId();
        if (viewId == R.id.mRootViewLayout) {
            // A tap on the surrounding root layout closes the dialog, like Cancel.
            dismissAllowingStateLoss();
        } else if (viewId == R.id.btnChoosePhoto) {
            pickType = PICK_FROM_GALLERY;
            // pickType is set before calling the manager, so onRequestPermissionsResult can repeat
            // the same action.
            photoChooseManager.choosePhoto();
        } else if (viewId == R.id.btnTakePhoto) {
            pickType = PICK_FROM_CAMERA;
            photoChooseManager.takePhoto();
        } else if (viewId == R.id.btnCancel) {
            this.dismiss();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // retry the last chosen action once permissions come back
        if (pickType == PICK_FROM_GALLERY) {
            // grantResults is not inspected; whichever action was tapped last is simply called
            // again.
            photoChooseManager.choosePhoto();
        } else if(pickType==PICK_FROM_CAMERA) {
            photoChooseManager.takePhoto();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera closes the dialog; any other result goes to the manager
        // along with its request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            this.dismiss();
        } else {
            photoChooseManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
