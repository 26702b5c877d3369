/*
 * Resets a forgotten password after verifying the user by either a phone number with country code
 * or an email address. The phone/email tab, the country code picker, and the cached sign-in type
 * and area code decide which identity fields are shown and sent. btnSend asks the server for a
 * verification code; the phone and email requests share onVerifyCodeCallBack, which starts a
 * 60-second countdown that keeps btnSend disabled. onDoneClick validates the identity, code and
 * new password, then submits a PassResetBean. After the server accepts it and the user confirms
 * the dialog, the user is logged out and returned to the splash screen.
 */
package com.dalredex.social.genesis.settings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalredex.api.IClient;
import com.dalredex.api.model.PassResetBean;
import com.dalredex.api.model.SMSRequestBody;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.ExitApplication;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.dialog.XAlertDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.manager.IMessageManager;
import com.dalredex.library.mcc.MCCBean;
import com.dalredex.library.mcc.MCCPickerDialog;
import com.dalredex.library.mcc.MccDataManager;
import com.dalredex.library.mcc.OnMccPickedListener;
import com.dalredex.library.route.RouteM;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.utils.SignUtils;

import retrofit2.Call;

@Layout(layout = "aty_retrieve_password")
public class RetrievePasswordActivity extends XActivity implements OnMccPickedListener, TextView.OnEditorActionListener {
    /**
     * Identity method values; also the values read from the cached sign type and sent as the
     * PassResetBean type.
     */
    public static final int RETRIEVE_METHOD_PHONE = 1;
    public static final int RETRIEVE_METHOD_EMAIL = 2;
    @VBind
    protected ViewGroup lytPhone;
    @VBind
    protected TextView tvPhone;
    @VBind
    protected TextView tvEmail;
    @VBind
    protected TextView btnSend;
    @VBind
    private EditText etCode;
    @VBind
    private EditText etEmail;
    @VBind
    private EditText etPhone;
    @VBind
    private View ivClear, ivClearNew, ivShowNew;
    @VBind
    private EditText etPasswordNew;
    @VBind
    private EditText etPassword;
    @VBind
    private View ivClearPassword;
    @VBind
    private View ivShownPass;
    /**
     * Whether the new and confirm fields are unmasked; onOperateClick flips each flag together
     * with its button's selected state and transformation.
     */
    private boolean isShowNew, isShowPassword;
    @VBind
    private TextView tvCode;
    /**
     * Country code used for SMS and reset requests; set only through setMcc, so tvCode always
     * shows the current value.
     */
    private MCCBean selectMcc;
    private MCCPickerDialog pickerDialog;
    private CustomProgressDialog progressDialog;
    /**
     * The tab currently selected, either tvPhone or tvEmail; its id decides between the phone and
     * email paths in onSendClick and onDoneClick.
     */
    protected View selectedTab;
    /**
     * Counts 60 seconds in 1-second steps after a code is sent. Each tick shows the whole seconds
     * left: for example, 45200 ms left gives "45", appended in parentheses to the send label. On
     * finish, btnSend is re-enabled and its plain label restored.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String strNum = String.valueOf((int) (millisUntilFinished / 1000));
            setSendStatus(true, strNum);
        }

        @Override
        public void onFinish() {
            AppUtils.setEnable(btnSend, true);
            setSendStatus(false, "");
        }
    };
    private Call<BaseRes> sendEmailCall;
    private Call<BaseRes> sendSMSCall;
    /**
     * With send true, the label gets the remaining seconds appended in parentheses; with false,
     * strNum is ignored and the plain send label is shown.
     */
    protected void setSendStatus(boolean send, String strNum) {
        if (send) {
            btnSend.setText(XVUtils.getString(R.string.label_send) + "(" + strNum + ")");
        } else {
            btnSend.setText(R.string.label_send);
        }
    }

    @Override
    protected void initTopBar() {
        this.setCenterTitle(R.string.label_retrieve_password);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // The picker is created once and reports each choice back through onMccPicked.
        pickerDialog = MCCPickerDialog.newInstance(XVUtils.getString(R.string.label_country_code));
        pickerDialog.setOnPickedListener(this);

        // Each constructor registers its own listener on the field, so the instances need not be
        // kept.
        new CustomTextWatcher(etCode, TYPE_CODE);
        new CustomTextWatcher(etPasswordNew, TYPE_NEW_PASSWORD);
        new CustomTextWatcher(etPassword, TYPE_CFM_PASSWORD);

        etPassword.setOnEditorActionListener(this);

        progressDialog = new CustomProgressDialog(mContext);
        initFromCache();
    }

    /**
     * Restores the last sign-in choices from ACache. A missing or empty sign type defaults to "1",
     * the phone method; any other number selects the email tab. An empty cached area code falls
     * back to MccDataManager's locale entry.
     */
    private void initFromCache() {

        ACache aCache = ACache.get(XApp.getInstance());
        String signType = aCache.getAsString("cache_key_sign_type");
        int type = Integer.parseInt(TextUtils.isEmpty(signType) ? "1" : signType);

        cachedAreaCode = aCache.getAsString("cache_key_area_code");
        setMcc(TextUtils.isEmpty(cachedAreaCode) ? MccDataManager.getInstance().getLocale() :
                MccDataManager.getInstance().getByAreaCode(cachedAreaCode));

        selectedTab = type == RETRIEVE_METHOD_PHONE ? tvPhone : tvEmail;
        setSelectedTab(type == RETRIEVE_METHOD_PHONE);
    }
    private String cachedAreaCode;

    private void setMcc(MCCBean mcc) {
        this.selectMcc = mcc;
        SignUtils.setMcc(selectMcc, tvCode);
    }

    @XClick(ids = {"tvPhone", "tvEmail"})
    public void onTabClick(View v) {
        if (XVUtils.isFastClick()) {
            return;
        }
        // Clears the old tab's selected state first; tapping the already selected tab deselects
        // and then reselects it, leaving it unchanged.
        this.selectedTab.setSelected(false);
        setSelectedTab(v.getId() == R.id.tvPhone);
    }

    /**
     * Keeps the tab highlight and the visible fields in step: the phone layout shows only for
     * phone, and the email field only for email.
     */
    protected void setSelectedTab(boolean isSelectedPhone) {
        selectedTab = isSelectedPhone ? tvPhone : tvEmail;
        selectedTab.setSelected(true);
        setPhoneLayoutVisibility(isSelectedPhone);
        etEmail.setVisibility(isSelectedPhone ? View.GONE : View.VISIBLE);
    }

    protected void setPhoneLayoutVisibility(boolean isSelectedPhone) {
        lytPhone.setVisibility(isSelectedPhone ? View.VISIBLE : View.GONE);
    }

    @XClick(ids = "tvCode")
    public void onMccClick(View v) {
        if (XVUtils.isFastClick()) {
            return;
        }
        // Opens the country code picker as a dialog fragment tagged "MCCPickerDialog".
        pickerDialog.show(getSupportFragmentManager(), "MCCPickerDialog");
    }

    @XClick(ids = "btnSend")
    public void onSendClick(View v) {
        if (XVUtils.isFastClick()) {
            return;
        }
        // Chooses the channel from the selected tab, so the code goes to whichever identity is
        // currently shown.
        boolean phoneSelected = this.selectedTab.getId() == R.id.tvPhone;
        if (phoneSelected) {
            sendSMS();
        } else {
            sendEmail();
        }
    }

    private void sendSMS() {
        String phone = etPhone.getText().toString();
        int mPhoneLen = phone.length();
        // Rejects numbers shorter than 10 characters with a toast before any request, so a 9-digit
        // number never reaches the server. Only the length is checked here.
        if (mPhoneLen < 10) {
            XToast.textToast(R.string.tips_phone_mun_less);
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        // The request carries SMS type 2, the picked country code and the number as typed.
        SMSRequestBody requestBody = new SMSRequestBody();
        requestBody.setSmsType(2);
        requestBody.setAreaCode(selectMcc.getCode());
        requestBody.setPhoneNum(phone);


        // The call is kept in a field and answered by the shared onVerifyCodeCallBack.
        sendSMSCall = IClient.sendSMSVerifyCode(requestBody);
        sendSMSCall.enqueue(onVerifyCodeCallBack);
    }

    private void sendEmail() {
        String email = etEmail.getText().toString();
        // A non-empty result from SignUtils.checkEmail is treated as the error message and stops
        // the request.
        String checked = SignUtils.checkEmail(email);
        if (!TextUtils.isEmpty(checked)) {
            XToast.textToast(checked);
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        sendEmailCall = IClient.sendEmailVerifyCode(email);
        sendEmailCall.enqueue(onVerifyCodeCallBack);
    }

    /**
     * Clear and show/hide actions for the code, new password and confirm fields.
     */
    @XClick(ids = {"ivClear", "ivClearNew", "ivShowNew", "ivClearPassword", "ivShownPass"})
    public void onOperateClick(View v) {
        if (XVUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ivClear) {
            etCode.setText("");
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
            // Puts the cursor back at the end of the text after the masking changes.
            etPasswordNew.setSelection(etPasswordNew.getText().length());
        } else if (id == R.id.ivClearPassword) {
            etPassword.setText("");
        } else if (id == R.id.ivShownPass) {
            if (isShowPassword) {
                ivShownPass.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                isShowPassword = false;
            } else {
                ivShownPass.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                isShowPassword = true;
            }
            etPassword.setSelection(etPassword.getText().length());
        }
    }

    @XClick(ids = {"btnContinue"})
    public void onDoneClick(View v) {
        if (XVUtils.isFastClick()) {
            return;
        }
        // Validates in order and stops at the first failure with a toast: identity for the
        // selected tab, non-empty code, non-empty new password, then an exact match with the
        // confirmation. Only the fields of the selected method are filled in the bean, plus its
        // type. No progress dialog is shown for this request.
        PassResetBean passResetBean = new PassResetBean();
        boolean phoneSelected = this.selectedTab.getId() == R.id.tvPhone;
        if (phoneSelected) {
            String phone = etPhone.getText().toString();
            int mPhoneLen = phone.length();
            if (mPhoneLen < 10) {
                XToast.textToast(R.string.tips_phone_mun_less);
                return;
            }
            passResetBean.setAreaCode(selectMcc.getCode());
            passResetBean.setPhoneNum(phone);
            passResetBean.setType(RETRIEVE_METHOD_PHONE);
        } else {
            String email = etEmail.getText().toString();
            String checked = SignUtils.checkEmail(email);
            if (!TextUtils.isEmpty(checked)) {
                XToast.textToast(checked);
                return;
            }
            passResetBean.setEmail(email);
            passResetBean.setType(RETRIEVE_METHOD_EMAIL);
        }

        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            XToast.textToast(R.string.tips_verify_code_request);
            return;
        }
        passResetBean.setVerifyCode(code);

        String newPass = etPasswordNew.getText().toString();
        String password = etPassword.getText().toString();

        if (TextUtils.isEmpty(newPass)) {
            XToast.textToast(XVUtils.getString(R.string.tips_param_request, R.string.label_new_password));
            return;
        }

        if (!newPass.equals(password)) {
            XToast.textToast(R.string.tips_password_not_match);
            return;
        }
        passResetBean.setNewPassword(newPass);

        // On success the result is only acknowledged through a dialog; the session cleanup runs
        // when the user taps OK.
        Call<BaseRes> baseResCall = IClient.resetPass(passResetBean);
        baseResCall.enqueue(new XHCallBack<BaseRes>() {


            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes res) {
                // Tapping outside closes this dialog without running the OK steps below.
                new XAlertDialog(mContext).builder()
                        .setMsg(R.string.tips_password_reset_successful)
                        .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Calls ExitApplication.exit() and clears the cached user. If a
                                // message manager is registered under "MessageManagerImp", it is
                                // disconnected. The screen then restarts from SplashActivity, so
                                // the user signs in again with the new password.
                                ExitApplication.getInstance().exit();
                                XApp.getInstance().clearCachedUser();
                                IMessageManager messageManager = (IMessageManager) RouteM.get("MessageManagerImp");
                                if (messageManager != null) {
                                    messageManager.disconnectServer();
                                }
                                RouteX.getInstance().make(mContext).build("SplashActivity").navigation();
                                finish();
                            }
                        }).setCanceledOnTouchOutside(true).show();
            }

            @Override
            public void onError(BaseRes res) {
                // Shows the server message only when there is a response with a non-empty message;
                // otherwise the failure produces no toast.
                if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                    XToast.textToast(res.getMsg());
                }
            }
        });


    }

    @Override
    public void onMccPicked(MCCBean item) {
        setMcc(item);
    }

    /**
     * Attaches an anonymous TextWatcher in its constructor; type picks which clear button follows
     * the field's text.
     */
    protected class CustomTextWatcher {

        public CustomTextWatcher(EditText editText, final int type) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    String str = charSequence.toString();
                    if (type == TYPE_CODE) {
                        // Each clear button is visible only while its field has text.
                        ivClear.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
                    } else if (TYPE_NEW_PASSWORD == type) {
                        ivClearNew.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
                    } else if (TYPE_CFM_PASSWORD == type) {
                        ivClearPassword.setVisibility(TextUtils.isEmpty(charSequence.toString()) ? View.GONE : View.VISIBLE);
                    }
                }


                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    /**
     * Field tags for CustomTextWatcher, separate from the retrieve method values.
     */
    public static final int TYPE_CODE = 0;
    public static final int TYPE_NEW_PASSWORD = 1;
    public static final int TYPE_CFM_PASSWORD = 2;

    /**
     * Shared by the SMS and email code requests.
     */
    private XHCallBack<BaseRes> onVerifyCodeCallBack = new XHCallBack<BaseRes>() {

        @Override
        public void onSuccess(Call<BaseRes> call, BaseRes res) {
            // Dismissing is skipped when isFinished() is true, since the response can arrive after
            // the screen has closed.
            if (progressDialog != null && !isFinished()) {
                progressDialog.dismiss();
            }
            XToast.textToast(R.string.tips_verify_code_sent);
            // Disables btnSend and restarts the countdown; cancelling first makes a second
            // successful send start again from 60 seconds.
            AppUtils.setEnable(btnSend, false);
            countDownTimer.cancel();
            countDownTimer.start();
        }

        @Override
        public void onError(BaseRes res) {
            if (progressDialog != null && !isFinished()) {
                progressDialog.dismiss();
            }
            if (!TextUtils.isEmpty(res.getMsg())) {

                XToast.textToast(res.getMsg());
            }
        }
    };

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // The keyboard's go or done key on the confirm field submits the form; onDoneClick ignores
        // its view argument, so null is passed.
        if (id == EditorInfo.IME_ACTION_GO || id == EditorInfo.IME_ACTION_DONE) {
            onDoneClick(null);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no further ticks update btnSend after the screen is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
