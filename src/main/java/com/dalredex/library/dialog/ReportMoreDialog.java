/*
 * Bottom sheet offering block or unblock, report and cancel for one user, set up from its
 * arguments. onViewCreated labels the block button as block or unblock and can hide it;
 * setBlockText can relabel it later. Each button tap is handed to ReportCallback, and the dialog
 * then closes, so the caller acts on the choice as the sheet goes away.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalredex.library.R;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.utils.XVUtils;

/**
 * 举报更多操作底部Dialog
 */

public class ReportMoreDialog extends DialogFragment {
    public static final String TAG = "ReportMoreDialog";

    @RBind
    private int dialogReportMore;

    @VBind
    private TextView btnBlocked;

    @VBind
    private TextView btnReport;

    @VBind
    private View vBlockDivider;

    @VBind
    private View vDivider;


    private String userId;

    /**
     * Optional; when null, clicks still close the dialog.
     */
    private ReportCallback callback;


    /**
     * The bundle may carry extra_user_id, extra_is_blocked_by_me and extra_is_show_block; each has
     * a fallback when absent.
     */
    public static ReportMoreDialog newInstance(Bundle args) {
        ReportMoreDialog fragment = new ReportMoreDialog();
        fragment.setArguments(args);
        return fragment;
    }


    public void setCallback(ReportCallback callback){
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.Theme_MustacheDialog_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        RInject.getInstance().inject(this);
        View view = inflater.inflate(dialogReportMore,container);
        XInject.getInstance().inject(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        boolean block = false;
        boolean isShowBlock = true;
        if(bundle!=null){
            // Missing keys fall back to no user id, not blocked, and block button shown.
            userId = bundle.getString("extra_user_id");
            block = bundle.getBoolean("extra_is_blocked_by_me",false);
            isShowBlock = bundle.getBoolean("extra_is_show_block",true);
        }
        // Example: extra_is_blocked_by_me true with extra_is_show_block false gives an unblock
        // label on a hidden button.
        btnBlocked.setText(block?R.string.label_unblock:R.string.label_block);
        btnBlocked.setVisibility(isShowBlock?View.VISIBLE:View.GONE);

    }

    /**
     * Writes btnBlocked directly, so it must be called only after the view was created; before
     * that the field is still null.
     */
    public void setBlockText(boolean isBlocked){
        btnBlocked.setText(isBlocked?R.string.label_unblock:R.string.label_block);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog!=null){
            int width = XVUtils.getScreenWidth();
            int height = XVUtils.getScreenHeight();
            // The window covers the whole screen with its content anchored to the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(width, height);
        }
    }


    @XClick(ids = {"mRootViewLayout","btnBlocked","btnReport","btnCancel"})
    public void onClick(View v){
        // Taps inside the fast-click window are dropped before any callback runs.
        if(XVUtils.isFastClick()) return;
        int viewId = v.getId();
        if (viewId == R.id.mRootViewLayout) {
            dismissAllowingStateLoss();
        } else if (viewId == R.id.btnBlocked) {
            if(callback!=null) callback.onBlockClick();
        } else if (viewId == R.id.btnReport) {
            if(callback!=null) callback.onReportClick();
        } else if (viewId == R.id.btnCancel) {
            if(callback!=null) callback.onCancelClick();
        }
        // Every accepted click ends here, so each callback runs while the dialog is still showing,
        // and the dialog closes right after.
        dismiss();
    }



    /**
     * Each method matches one button; a tap on the root layout calls none of them.
     */
    public interface ReportCallback{
        void onBlockClick();

        void onReportClick();

        void onCancelClick();
    }
}
