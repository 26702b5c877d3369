/*
 * Builds a full-screen dialog that previews the image of an ImageMessage in a zoomable Fresco
 * view. A tap on the root view or the cancel button closes it. builder() must run before show(),
 * because show() does nothing while mDialog is null. show() also does nothing when the host is a
 * finished XActivity.
 */
package net.evtelio.dating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.view.frescoView.ZoomableDraweeView;

import io.rong.message.ImageMessage;

import net.evtelio.dating.R;

public class PhotoPreviewDialog {

    private Context mContext;
    private Dialog mDialog;
    private FrameLayout lnlAlertDialogRootView;
    private ImageMessage message;

    /**
     * Layout resource id, filled by RInject in the constructor.
     */
    @RBind
    private int dialogPhotoPreview;

    public PhotoPreviewDialog(Context context, ImageMessage message) {
        this.mContext = context;
        this.message = message;

        RInject.getInstance().inject(this);
    }

    public PhotoPreviewDialog builder() {
        // The view is inflated with no parent, so the root's size comes from the layout params set
        // below.
        View view = LayoutInflater.from(mContext).inflate(dialogPhotoPreview, null);
        lnlAlertDialogRootView = (FrameLayout) view.findViewById(R.id.lnlAlertDialogRootView);
        View ivCover = view.findViewById(R.id.btnCancel);
        ZoomableDraweeView ivPhoto = (ZoomableDraweeView) view.findViewById(R.id.ivPhoto);

        lnlAlertDialogRootView.setOnClickListener(onClickListener);
        ivCover.setOnClickListener(onClickListener);
        mDialog = new Dialog(mContext, R.style.Theme_AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        // Returning false consumes no key, so the back key keeps its default cancel behaviour.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

        int width = XVUtils.getScreenWidth();
        int height = XVUtils.getScreenHeight();
        // The root is sized to the full screen, so a tap anywhere outside the photo lands on it
        // and closes the dialog.
        lnlAlertDialogRootView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // 载入图片
        Uri uri;
        // The local file is preferred over the remote media URL. If both are null, the photo view
        // stays empty.
        Uri localUri = message.getLocalUri();
        if (localUri != null) {
            uri = localUri;
        } else {
            uri = message.getMediaUrl();
        }

        if (uri != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
            PipelineDraweeController controller =
                    (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setOldController(ivPhoto.getController())
                            .build();
            ivPhoto.setController(controller);
        }

        return this;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Guards against dismissing a dialog that was never built or is already hidden.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    };

    public void show() {
        if (mContext instanceof XActivity) {
            if (((XActivity) mContext).isFinished()) {
                return;
            }
        }

        // A second show() while the dialog is visible does nothing.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
