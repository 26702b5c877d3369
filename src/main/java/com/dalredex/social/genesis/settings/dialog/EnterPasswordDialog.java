/*
 * Dialog that asks the user to re-enter a password, checks it locally against a value from the
 * cached user, and calls an optional callback on a match. The constructor injects the layout id,
 * inflates and binds the views and click handlers, masks the input, and sets the width to 80% of
 * the screen. It also schedules the soft keyboard to appear 200 ms later. Forgot-password closes
 * the dialog and navigates to ForgotPasswordActivity, Cancel closes it, and Done validates the
 * input; every close path hides the keyboard first.
 */
package com.dalredex.social.genesis.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalredex.library.app.XApp;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.InputMethodUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

public class EnterPasswordDialog extends Dialog {

    @RBind
    private int dialogEnterPass;

    @VBind
    private FrameLayout rlRootView;

    @VBind
    private Button btnDone;

    @VBind
    private TextView tvForgotPass;

    @VBind
    private Button btnCancel;

    private boolean isShowPassword;

    @VBind
    private EditText etPassword;

    private Context mContext;

    private OnValidatePasswordResult onValidatePasswordResult;

    public void setOnValidatePasswordResult(OnValidatePasswordResult onValidatePasswordResult) {
        this.onValidatePasswordResult = onValidatePasswordResult;
    }

    public EnterPasswordDialog(Context context) {
        this(context, R.style.Theme_AlertDialogStyle);
    }

    public EnterPasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // This must come before the inflate below, because dialogEnterPass is unset until RInject
        // fills it.
        RInject.getInstance().inject(this);

        getWindow().getAttributes().windowAnimations = R.style.ClearPatternAnim;

        View view = LayoutInflater.from(context).inflate(dialogEnterPass, null);
        setContentView(view);
        // This binds the @VBind fields and @XClick handlers to the inflated view. It must come
        // after setContentView and before initView and initPos, which use those fields.
        XInject.getInstance().inject(this, view);

        initView();
        initPos();
    }

    private void initView() {
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The keyboard request is posted 200 ms later on the constructing thread's looper instead
        // of being made during construction.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodUtils.showSoftKeyboard(mContext);
            }

        }, 200);
    }

    private void initPos() {
        // For example, a 1080 px wide display gives a dialog 864 px wide.
        rlRootView.setLayoutParams(new FrameLayout.LayoutParams((int) (XVUtils.getDisplayMetrics().widthPixels * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @XClick(ids = {"tvForgotPass", "btnCancel", "btnDone"})
    public void onClick(View view) {
        int id = view.getId();
        // Taps that come too fast are ignored for all three controls.
        if (XVUtils.isFastClick()) {
            return;
        }
        if (id == R.id.tvForgotPass) {
            dismiss();
            RouteX.getInstance().make(mContext).build("ForgotPasswordActivity").navigation();
        } else if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnDone) {
            httpValidatePass();
        }
    }

    private void httpValidatePass() {
        String inputPass = etPassword.getText().toString();
        // Input shorter than 6 characters, for example "12345", shows the input-error toast and
        // skips the comparison.
        if (TextUtils.isEmpty(inputPass) || inputPass.length() < 6) {
            XToast.textToastOnce(R.string.tips_pass_input_error);
            return;
        }

        // This is an exact, case-sensitive match with no network call. On a match the callback
        // runs before the dialog closes; on a mismatch the dialog stays open.
        if (inputPass.equals(XApp.getInstance().getCachedUser().getRandom())) {
            if (onValidatePasswordResult != null) {
                onValidatePasswordResult.onSuccess();
            }
            dismiss();
        } else {
            XToast.textToast(R.string.tips_incorrect_password);
        }
    }

    @Override
    public void dismiss() {
        // Cancel, forgot-password and a successful match all close through this override, so the
        // keyboard is hidden in each case.
        InputMethodUtils.hideSoftKeyboardIfShow(this);
        super.dismiss();
    }

    public interface OnValidatePasswordResult {
        void onSuccess();
    }
}
