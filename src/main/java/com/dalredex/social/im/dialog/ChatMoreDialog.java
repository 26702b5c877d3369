package com.dalredex.social.im.dialog;

import android.app.Dialog;
import android.content.Context;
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

import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.im.R;

/**
 * Chat menu dialog. Each choice is forwarded to OnMenuClickListener and then the dialog closes.
 */
public class ChatMoreDialog extends DialogFragment {
    public static final String TAG = "ChatMoreDialog";
    @RBind
    private int dialogChatMore;
    @VBind
    private TextView btnBlocked;

    public void setOnMenuClick(OnMenuClickListener onMenuClick) {
        this.onMenuClick = onMenuClick;
    }

    private OnMenuClickListener onMenuClick;

    public interface OnMenuClickListener {
        void onViewProfile();

        void onDelete();

        void onReport();

        void onBlock();
    }


    public static ChatMoreDialog newInstance(Bundle args) {
        ChatMoreDialog fragment = new ChatMoreDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, because setStyle only takes effect before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_MustacheDialog_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before any content is set on the dialog window, which is why it runs here
        // before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // RInject must run before inflate because it fills dialogChatMore. XInject needs the
        // inflated root to bind btnBlocked and the click handlers.
        RInject.getInstance().inject(this);
        View root_view = inflater.inflate(dialogChatMore, container);
        XInject.getInstance().inject(this, root_view);
        return root_view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (null != args) {
            // When arguments exist, this replaces any value given through setBlockByMe. A missing
            // key reads as false.
            isBlockByMe = args.getBoolean("extra_is_block_by_me", false);
        }
        btnBlocked.setText(isBlockByMe ? R.string.label_unblock : R.string.label_block);

    }

    private boolean isBlockByMe;

    public void setBlockByMe(boolean blockByMe) {
        this.isBlockByMe = blockByMe;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Window spans the whole screen so mRootViewLayout covers it and a tap outside the
            // menu reaches the root dismiss.
            int w = XVUtils.getScreenWidth();
            int h = XVUtils.getScreenHeight();
            dialog.getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setLayout(w, h);
        }
    }

    @XClick(ids = {"mRootViewLayout", "btnViewProfiles", "btnDelete", "btnReport", "btnBlocked", "btnCancel"})
    public void onClick(View view) {
        if (XVUtils.isFastClick())
            return;
        // Without a listener every tap is ignored, including the root tap, so the dialog stays
        // open.
        if (null == onMenuClick)
            return;
        int vId = view.getId();
        if (vId == R.id.mRootViewLayout)
            dismissAllowingStateLoss();
        else if (vId == R.id.btnViewProfiles)
            onMenuClick.onViewProfile();
        else if (vId == R.id.btnDelete)
            onMenuClick.onDelete();
        else if (vId == R.id.btnReport)
            onMenuClick.onReport();
        else if (vId == R.id.btnBlocked)
            onMenuClick.onBlock();

        // Every handled id ends here, so a menu choice closes the dialog after its callback runs.
        dismiss();
    }


}
