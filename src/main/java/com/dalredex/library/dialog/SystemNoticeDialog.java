/*
 * Shows the system notice held by the app object and removes it from there once the dialog goes
 * away. The text is read from XApp's SystemNoticeBean in onViewCreated. The stored bean is set to
 * null in three cases: the Cancel button through dismiss(), a back press or outside touch through
 * onCancel, and the timer started in show(). Clearing it means the same notice is not shown again
 * by this dialog.
 */
package com.dalredex.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dalredex.api.model.SystemNoticeBean;
import com.dalredex.library.R;
import com.dalredex.library.app.XApp;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.utils.XVUtils;

/**
 * 系统通知框
 */

public class SystemNoticeDialog extends DialogFragment {

    public static final String TAG = "SystemNoticeDialog";
    private Context mContext;


    @RBind
    private int dialogSystemNotice;


    @VBind
    private TextView tvTitle;


    /**
     * Takes no arguments; the content comes from XApp when the view is built.
     */
    public static SystemNoticeDialog newInstance() {
        SystemNoticeDialog fragment = new SystemNoticeDialog();
        return fragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.Theme_FullScreenDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The layout id must be injected before inflate reads it; tvTitle and the click handler
        // are then bound on the inflated view.
        RInject.getInstance().inject(this);
        View view = inflater.inflate(dialogSystemNotice,container);
        XInject.getInstance().inject(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With no app instance or no stored notice the method returns early, and the title keeps
        // the text from the layout.
        if(XApp.getInstance()==null||XApp.getInstance().getSystemNoticeBean()==null) return;
        SystemNoticeBean bean = XApp.getInstance().getSystemNoticeBean();
        tvTitle.setText(bean.getContent());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog!=null){
            int width = XVUtils.getScreenWidth();
            int height = XVUtils.getScreenHeight();
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // The window covers the whole screen with its content anchored to the bottom edge.
            getDialog().getWindow().setLayout(width, height);
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // auto-dismiss after 30 seconds
        XApp.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(SystemNoticeDialog.this!=null
                        && SystemNoticeDialog.this.isVisible()
                        && !SystemNoticeDialog.this.isDetached()){
                    // dismissAllowingStateLoss does not go through the overridden dismiss(), so
                    // the stored notice is cleared here separately.
                    SystemNoticeDialog.this.dismissAllowingStateLoss();
                    XApp.getInstance().setSystemNoticeBean(null);
                }
            }
        },30000L);
    }

    @XClick(ids = "btnCancel")
    public void onClick(View v){
        if(XVUtils.isFastClick()) return;
        // Goes through the overridden dismiss below, which also clears the stored notice.
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The stored notice is dropped after closing, so it is not shown again.
        XApp.getInstance().setSystemNoticeBean(null);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        XApp.getInstance().setSystemNoticeBean(null);
    }
}
