/*
 * Lets a signed-in user change their password by entering the old password, a new one and a
 * confirmation. Three text watchers keep each field's clear button and the shared error prompt in
 * step with the text. onClick clears fields, toggles masking and opens the forgot-password screen.
 * Pressing done, or the keyboard's done/go action on the confirm field, runs onItemClick, which
 * validates locally before httpRestPass sends the old and new passwords to the server. On success
 * the submitted values are cached on the app object and the screen closes; on failure the server
 * message appears in tvPrompt.
 */
package com.dalredex.social.genesis.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalredex.api.IClient;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.InputMethodUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.utils.SignUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;

/**
 * 修改密码
 *
 */
@Layout(layout = "aty_password_settings")
public class PasswordSettingsActivity extends XActivity implements TextView.OnEditorActionListener {
    @VBind
    private EditText etPasswordOld;
    @VBind
    private EditText etPasswordNew;
    @VBind
    private EditText etPassword;
    /**
     * Clear and show/hide buttons for the three fields; each clear button is made visible by
     * CustomTextWatcher only while its field has text.
     */
    @VBind
    private View ivShownPass, ivClearOld, ivShowOld, ivClear, ivClearNew, ivShowNew;
    @VBind
    private TextView tvPrompt;
    /**
     * Whether each field is currently unmasked; onClick flips the flag, the button's selected
     * state and the transformation together so the three stay in agreement.
     */
    private boolean isShowOld, isShowNew, isShowConfirm;

    /**
     * Tags passed to CustomTextWatcher so one watcher class knows which field's clear button to
     * update.
     */
    private static final int EDIT_TYPE_OLD = 1;
    private static final int EDIT_TYPE_NEW = 2;
    private static final int EDIT_TYPE_CONFIRM = 3;

    /**
     * Created once in initUI; both onItemClick and httpRestPass show it, and only the response
     * callbacks dismiss it.
     */
    private CustomProgressDialog progressDialog;

    /**
     * Returns true without adding items, so this screen contributes no options menu entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void initTopBar() {
        this.setCenterTitle(R.string.label_password);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {

        // Gives each field its own watcher instance carrying its type, and makes the confirm
        // field's keyboard action submit the form through onEditorAction.
        CustomTextWatcher mConfirmTextWatcher = new CustomTextWatcher(EDIT_TYPE_OLD);
        etPasswordOld.addTextChangedListener(mConfirmTextWatcher);
        mConfirmTextWatcher = new CustomTextWatcher(EDIT_TYPE_NEW);
        etPasswordNew.addTextChangedListener(mConfirmTextWatcher);
        mConfirmTextWatcher = new CustomTextWatcher(EDIT_TYPE_CONFIRM);
        etPassword.addTextChangedListener(mConfirmTextWatcher);

        etPassword.setOnEditorActionListener(this);

        progressDialog = new CustomProgressDialog(mContext);

    }

    @Override
    @XClick(ids = {"ivClearOld", "ivShowOld", "btnPassword", "ivClearNew", "ivShowNew",
            "ivClear", "ivShownPass"})
    public void onClick(View v) {
        // Ignores the tap when XVUtils.isFastClick() returns true, so a quick double tap does not
        // toggle a field twice.
        if (XVUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ivClearOld) {
            etPasswordOld.setText("");
        } else if (id == R.id.ivShowOld) {
            // PasswordTransformationMethod masks the text and HideReturnsTransformationMethod
            // shows it as typed, so this branch flips between masked and visible.
            if (isShowOld) {
                ivShowOld.setSelected(false);
                etPasswordOld.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                isShowOld = false;
            } else {
                ivShowOld.setSelected(true);
                etPasswordOld.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                isShowOld = true;
            }
            // Moves the cursor back to the end of the text after the transformation change, so
            // typing continues where it left off.
            etPasswordOld.setSelection(etPasswordOld.getText().length());
        } else if (id == R.id.btnPassword) {
            // Opens the forgot-password screen through the router by its route name.
            RouteX.getInstance().make(mContext).build("ForgotPasswordActivity").navigation();
        } else if (id == R.id.ivClearNew) {
            etPasswordNew.setText("");
        } else if (id == R.id.ivShowNew) {
            if (isShowNew) {
                ivShowNew.setSelected(false);
                etPasswordNew.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                isShowNew = false;
            } else {
                ivShowNew.setSelected(true);
                etPasswordNew.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                isShowNew = true;
            }
            etPasswordNew.setSelection(etPasswordNew.getText().length());
        } else if (id == R.id.ivClear) {
            etPassword.setText("");
        } else if (id == R.id.ivShownPass) {
            if (isShowConfirm) {
                ivShownPass.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                isShowConfirm = false;
            } else {
                ivShownPass.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                isShowConfirm = true;
            }
            etPassword.setSelection(etPassword.getText().length());
        }
    }

    @XClick(ids = "btnDone")
    public void onItemClick(View view) {
        // Validates in a fixed order and stops at the first failure, showing one message in
        // tvPrompt: old password present, new password present, new password accepted by
        // SignUtils.checkPassword, then new password equal to the confirmation. For example, old
        // "a1" with an empty new password shows the new-password-required prompt without ever
        // checking the confirmation. The view argument is unused, which is why onEditorAction can
        // pass null.
        if (XVUtils.isFastClick()) {
            return;
        }
        String passwordOld = etPasswordOld.getText().toString();
        String passwordNew = etPasswordNew.getText().toString();
        String passwordConfirm = etPassword.getText().toString();
        if (TextUtils.isEmpty(passwordOld)) {
            displayPrompt(XVUtils.getString(R.string.tips_param_request, R.string.label_old_password));
            return;
        }

        if (TextUtils.isEmpty(passwordNew)) {
            displayPrompt(XVUtils.getString(R.string.tips_param_request, R.string.label_new_password));
            return;
        }
        // The new password must pass the sign-in rules, or the sign-in screen would refuse it.
        String passwordTip = SignUtils.checkPassword(passwordNew);
        if (!TextUtils.isEmpty(passwordTip)) {
            displayPrompt(passwordTip);
            return;
        }

        // The comparison is exact and case-sensitive, so "Abc1" and "abc1" count as a mismatch.
        if (!passwordNew.equals(passwordConfirm)) {
            displayPrompt(R.string.tips_password_not_match);
            return;
        }

        progressDialog.show();
        // Hides the soft keyboard while the request runs so the progress dialog is not covered.
        if (InputMethodUtils.isImeShow(mActivity)) {
            InputMethodUtils.hideSoftKeyboardIfShow(mActivity);
        }

        // The request sends the old password under "password" and the new one under "newPassword";
        // on success the same keys are reused as cache keys.
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("newPassword", passwordNew);
        mParams.put("password", passwordOld);
        httpRestPass(mParams, passwordConfirm);

    }

    /**
     * 修改密码
     */
    private void httpRestPass(final Map<String, Object> httpParams, final String passwordNew) {
        // Sends the request asynchronously; the callbacks run later and dismiss the dialog before
        // acting on the result. passwordNew receives the confirmation text, which equals the new
        // password once onItemClick has compared them.
        if (progressDialog != null) {
            progressDialog.show();
        }
        Call<BaseRes> call = IClient.resetPassword(httpParams);
        call.enqueue(new XHCallBack<BaseRes>() {


            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes baseRes) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Caches every request parameter on the app object under its own key, so
                // afterwards "password" holds the old value and "newPassword" the new one, each
                // stored through toString().
                Iterator it = httpParams.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    XApp.getInstance().cacheUser(key, value.toString());
                }
                // Also caches the confirmed password under the key "random_str" before announcing
                // success and closing the screen.
                XApp.getInstance().cacheUser("random_str", passwordNew);
                XToast.textToast(R.string.tips_password_update_successful);
                finish();
            }

            @Override
            public void onError(BaseRes baseRes) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A response whose code is 1L shows no prompt; any other code shows the server
                // message in tvPrompt.
                if (1L != baseRes.getCode()) {
                    displayPrompt(baseRes.getMsg());
                }
            }
        });
    }

    public void displayPrompt(int res) {
        displayPrompt(XVUtils.getString(res));
    }

    /**
     * The prompt stays visible until a CustomTextWatcher sees a field become non-empty and hides
     * it again.
     */
    public void displayPrompt(String prompt) {
        tvPrompt.setVisibility(View.VISIBLE);
        tvPrompt.setText(prompt);
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Treats the keyboard's done or go key on the confirm field as pressing btnDone; returning
        // true consumes the action, while false leaves other actions to the default handling.
        if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_ACTION_GO) {
            onItemClick(null);
            return true;
        }
        return false;
    }

    /**
     * One class serves all three fields; type selects which clear button it drives.
     */
    private class CustomTextWatcher implements TextWatcher {

        private int type;

        public CustomTextWatcher(int type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            String str = charSequence.toString();
            // Any non-empty edit hides the error prompt, and INVISIBLE keeps its space so the
            // layout does not jump. Clearing a field to empty leaves the prompt as it was.
            if (!TextUtils.isEmpty(str)) {
                tvPrompt.setVisibility(View.INVISIBLE);
            }
            // Shows the matching clear button only while the field has text, using GONE so the
            // button takes no space when the field is empty.
            if (type == EDIT_TYPE_OLD) {
                ivClearOld.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
            } else if (type == EDIT_TYPE_NEW) {
                ivClearNew.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
            } else if (type == EDIT_TYPE_CONFIRM) {
                ivClear.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
