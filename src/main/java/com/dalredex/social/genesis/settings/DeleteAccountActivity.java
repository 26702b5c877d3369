/*
 * Lets the user delete their account after entering a password. The password field has a clear
 * button that appears only while the field has text, and a toggle that shows or masks the
 * password. Done checks the password locally, then sends it to the server. On success the session
 * is torn down and the app restarts at the splash screen. Cancel just closes the screen.
 */
package com.dalredex.social.genesis.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalredex.api.IClient;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.app.AppFilters;
import com.dalredex.library.app.ExitApplication;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.manager.IMessageManager;
import com.dalredex.library.route.RouteM;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.utils.SignUtils;

import retrofit2.Call;

/** 设置-删除帐号 */
@Layout(layout = "aty_remove_account")
public class DeleteAccountActivity extends XActivity implements TextView.OnEditorActionListener {
    @VBind
    private View ivClear;
    @VBind
    private EditText etPassword;
    @VBind
    private View ivShownPass;
    private boolean isShowPassword;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_remove_account);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // Only onTextChanged does work: it hides the clear button while the field is empty.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                //显示隐藏清除按钮
                ivClear.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etPassword.setOnEditorActionListener(this);
    }

    @XClick(ids = {"ivClear", "ivShownPass", "btnDone", "btnCancel"})
    public void onOperateClick(View view) {
        // One fast-click guard covers all four buttons, so a second tap within the guard's window
        // does nothing.
        if (XVUtils.isFastClick())
            return;
        int viewId = view.getId();
        if (viewId == R.id.ivClear) {
            etPassword.setText("");
        } else if (viewId == R.id.ivShownPass) {
            // isShowPassword and the toggle's selected state are flipped together, so the icon
            // always matches the masking.
            if (isShowPassword) {
                ivShownPass.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivShownPass.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            etPassword.setSelection(etPassword.getText().length());
        } else if (viewId == R.id.btnDone) {
            doRemove();
        } else if (viewId == R.id.btnCancel) {
            finish();
        }
    }

    private void doRemove() {
        String passwd = etPassword.getText().toString();
        // checkPassword returns an error text, and an empty or null result means the password
        // passed. Only then is the request sent.
        String errTip = SignUtils.checkPassword(passwd);
        if (!TextUtils.isEmpty(errTip)) {
            XToast.textToast(errTip);
            return;
        }
        // The password is sent exactly as typed, without trimming.
        IClient.removeAccount(passwd).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes res) {
                XToast.textToast(R.string.tips_remove_successfully);
                // On success, open activities are exited and the filters and cached user cleared
                // before routing to the splash screen. The message server is disconnected only if
                // the manager can be resolved.
                ExitApplication.getInstance().exit();
                AppFilters.getInstance().clear();
                XApp.getInstance().clearCachedUser();
                IMessageManager imManager = (IMessageManager) RouteM.get("MessageManagerImp");
                if (imManager != null) {
                    imManager.disconnectServer();
                }
                RouteX.getInstance().make(mContext)
                        .build("SplashActivity")
                        .navigation();
                // The screen finishes after the navigation to the splash screen is started.
                finish();
            }

            @Override
            public void onError(BaseRes res) {
                // A failure with no server message shows nothing to the user.
                if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                    XToast.textToast(res.getMsg());
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the keyboard action to the default handling.
        return false;
    }
}
