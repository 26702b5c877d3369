/*
 * Shows a bottom-anchored dialog fragment with delete and cancel actions for a photo. RInject
 * fills the layout id, and XInject wires the views named btnDelete and btnCancel to onClick.
 * Delete opens an XAlertDialog confirmation whose positive button calls OperateListener.onDelete.
 * Neither confirmation button dismisses this fragment. Cancel dismisses the fragment.
 */
package com.dalredex.library.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalredex.library.R;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.utils.XVUtils;

public class OperatePhotoDialog extends DialogFragment {

    public static final String TAG = "OperatePhotoDialog";

    @RBind
    private int dialogOperatePhoto;

    /**
     * Optional; with no listener, confirming the delete only closes the confirmation.
     */
    private OperateListener listener;

    public void setListener(OperateListener listener) {
        this.listener = listener;
    }

    /**
     * Takes no arguments. The listener is set on the returned instance in a plain field, so it is
     * not restored when the fragment is recreated.
     */
    public static OperatePhotoDialog newInstance() {
        OperatePhotoDialog dialog = new OperatePhotoDialog();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created for the theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_MustacheDialog_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The window gets no title, a transparent background, cancel on outside taps, and content
        // laid out behind the status bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        //1.在使用前调用注入方法
        RInject.getInstance().inject(this);

        //2.加载view，参数为本类的layoutId
        View inflate = inflater.inflate(dialogOperatePhoto, container);

        //3.在onCreateView中注入view
        XInject.getInstance().inject(this, inflate);

        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Each start anchors the window to the bottom and sizes it to the full screen.
        if (dialog != null) {
            int width = XVUtils.getScreenWidth();
            int height = XVUtils.getScreenHeight();
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @XClick(ids = {"btnDelete", "btnCancel"})
    public void onClick(View view) {
        // isFastClick drops rapid repeat taps before either action runs.
        if (XVUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.btnDelete) {
            // The confirmation uses the hosting activity as its context and closes on outside
            // taps.
            XAlertDialog confirmDialog = new XAlertDialog(getActivity());
            confirmDialog.builder().setCanceledOnTouchOutside(true)
                    .setMsg(R.string.delete_photo_dialog_title)
                    .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }).setPositiveButton(R.string.label_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onDelete runs before the confirmation closes, and this fragment stays open.
                    if (listener != null) {
                        listener.onDelete();
                    }
                    confirmDialog.dismiss();
                }
            }).show();
        } else if (id == R.id.btnCancel) {
            // Plain dismiss, unlike the dismissAllowingStateLoss used by the other dialogs,
            // commits a transaction that the fragment manager rejects once state has been saved.
            dismiss();
        }
    }

    /**
     * Called only when the user confirms the delete.
     */
    public interface OperateListener {
        void onDelete();
    }
}
