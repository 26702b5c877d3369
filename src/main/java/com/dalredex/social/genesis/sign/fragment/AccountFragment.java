/*
 * Runs the account step of sign-up: it collects a username, either a phone number with an SMS code
 * or an email address, and a password, and checks them before moving on. As the user types, text
 * watchers filter input and show or hide the clear icons and prompts. Leaving a field runs the
 * matching test* method. canContinue validates the fields locally, then asks the server. On
 * success it copies the values into the shared SignUpBean and calls stepListener.onStep(1).
 * onAttach must supply the step listener, and onViewCreated must run before any click or callback,
 * because it builds the picker, progress dialog and selected tab that later calls use.
 */
package com.dalredex.social.genesis.sign.fragment;

import android.content.Context;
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
import com.dalredex.api.model.SMSRequestBody;
import com.dalredex.api.model.basic.SignUpBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.mcc.MCCBean;
import com.dalredex.library.mcc.MCCPickerDialog;
import com.dalredex.library.mcc.MccDataManager;
import com.dalredex.library.mcc.OnMccPickedListener;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.StringUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.listener.OnStepListener;
import com.dalredex.social.genesis.utils.ServiceAgreementUtils;
import com.dalredex.social.genesis.utils.SignUtils;

import retrofit2.Call;

@Layout(layout = "frag_sign_account")
public class AccountFragment extends SignFragment implements OnMccPickedListener, TextView.OnEditorActionListener {
    @VBind
    private TextView tvUsernameProm;
    @VBind
    private TextView tvPhoneProm;
    @VBind
    private TextView tvEmailProm;
    @VBind
    private TextView tvPasswordProm;
    @VBind
    protected TextView btnSend;
    @VBind
    private EditText etCode;
    @VBind
    private EditText etPassword;
    @VBind
    private EditText etUsername;
    @VBind
    private EditText etPhone;
    @VBind
    private EditText etEmail;
    @VBind
    private TextView tvAgreement;

    @VBind
    private TextView tvPhone;
    @VBind
    private TextView tvEmail;
    @VBind
    private View ivClearName;
    @VBind
    private View ivClearEmail;
    @VBind
    private View ivClear;
    @VBind
    private View ivShownPass;
    @VBind
    private View ivClearPassword;
    @VBind
    private TextView tvCode;

    private OnStepListener stepListener;
    private MCCPickerDialog pickerDialog;
    protected MCCBean selectMcc;
    @VBind
    private TextView tvCodeLabel;
    @VBind
    private TextView tvUsername;
    @VBind
    private View vCodeDivider;
    @VBind
    private TextView tvEmailLabel;
    @VBind
    private TextView tvPhoneLabel;
    @VBind
    private ViewGroup lytEmail;
    @VBind
    private ViewGroup lytPhone;
    @VBind
    private View vEmailDivider;
    @VBind
    private View vPhoneDivider;

    private boolean isShowPassword;
    /**
     * Counts down 60 seconds in 1-second ticks after an SMS is sent. For example, a tick with
     * 59000 ms left shows the send label plus "(59)". onFinish re-enables the button that
     * onSendClick disabled and restores the plain label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String time = String.valueOf((int) (millisUntilFinished / 1000));
            setSendStatus(true, time);
        }

        @Override
        public void onFinish() {
            AppUtils.setEnable(btnSend, true);
            setSendStatus(false, "");
        }
    };
    /**
     * The three pending requests are held so that onDestroy and onDetach can cancel them before
     * their callbacks touch the views.
     */
    private Call<BaseRes> sendSMSCall;
    protected Call<BaseRes> checkPhoneCall;
    private Call<BaseRes> checkEmailCall;
    /**
     * Shared instance. setMcc and setSelectedTab write to it at once, and the check callbacks
     * write to it on success. setAttrByCache reads it back to refill the fields when the step is
     * shown again.
     */
    protected SignUpBean signUpBean = SignUpBean.getInstance();

    /**
     * Focus handler for one field, chosen by type. The clear icon shows only while the field is
     * both focused and non-empty. Losing focus runs that field's test* method, so its prompt
     * appears once the user leaves it. For the phone field, the send button's visibility follows
     * the phone text whether or not the field has focus.
     */
    private class CustomFocusChangeListener implements View.OnFocusChangeListener {
        private int type;

        public CustomFocusChangeListener(int type) {
            this.type = type;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof EditText) {
                int length = ((EditText) v).getText().toString().length();
                boolean hasContent = (length > 0 ? true : false);

                if (type == TYPE_ACCOUNT) {
                    ivClearName.setVisibility((hasFocus && hasContent) ? View.VISIBLE : View.GONE);
                    if (!hasFocus) {
                        testAccount();
                    }
                } else if (type == TYPE_PHONE) {
                    ivClear.setVisibility((hasFocus && hasContent) ? View.VISIBLE : View.GONE);

                    boolean phoneHasContent = !TextUtils.isEmpty(etPhone.getText().toString());
                    btnSend.setVisibility(phoneHasContent ? View.VISIBLE : View.GONE);
                    if (!hasFocus) {
                        testPhone();
                    }
                } else if (type == TYPE_EMAIL) {
                    ivClearEmail.setVisibility((hasFocus && hasContent) ? View.VISIBLE : View.GONE);
                    if (!hasFocus) {
                        testEmail();
                    }
                } else if (type == TYPE_PASSWORD) {
                    ivClearPassword.setVisibility((hasFocus && hasContent) ? View.VISIBLE : View.GONE);
                    if (!hasFocus) {
                        testPassword();
                    }
                }
            }
        }
    }

    /**
     * These values pick the branch in both CustomFocusChangeListener and CustomTextWatcher.
     */
    public static final int TYPE_ACCOUNT = 0;
    public static final int TYPE_PASSWORD = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_EMAIL = 3;

    /**
     * Built only for the side effect of its constructor, which attaches a TextWatcher to the given
     * field. The instance itself is not kept.
     */
    protected class CustomTextWatcher {

        public CustomTextWatcher(final EditText value, final int type) {
            value.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    String result = text.toString();
                    if (type == TYPE_ACCOUNT) {
                        // If filtering removes characters, setText runs onTextChanged again with
                        // the filtered text. That second pass matches its own filter and stops.
                        // The cursor is moved to the end because setText would otherwise leave it
                        // at the start.
                        String filterResult = StringUtils.StringFilterNumAndChar(result);
                        if (!result.equals(filterResult)) {
                            etUsername.setText(filterResult);
                            etUsername.setSelection(filterResult.length());
                        }
                        // A non-empty username only hides the prompt. Emptying the field does not
                        // bring it back; that happens in testAccount on blur.
                        if (!TextUtils.isEmpty(result)) {
                            tvUsernameProm.setVisibility(View.INVISIBLE);
                        }
                        ivClearName.setVisibility(TextUtils.isEmpty(result) ? View.GONE : View.VISIBLE);
                    } else if (TYPE_PHONE == type) {
                        if (!TextUtils.isEmpty(result)) {
                            tvPhoneProm.setVisibility(View.INVISIBLE);
                        }
                        ivClear.setVisibility(TextUtils.isEmpty(result) ? View.GONE : View.VISIBLE);
                        btnSend.setVisibility(TextUtils.isEmpty(result) ? View.GONE : View.VISIBLE);
                    } else if (TYPE_EMAIL == type) {
                        String filterResult = StringUtils.StringFilterNameSpace(result);
                        if (!result.equals(filterResult)) {
                            value.setText(filterResult);
                            value.setSelection(filterResult.length());
                        }
                        if (!TextUtils.isEmpty(text.toString())) {
                            tvEmailProm.setVisibility(View.INVISIBLE);
                        }
                        ivClearEmail.setVisibility(TextUtils.isEmpty(text.toString()) ? View.GONE : View.VISIBLE);
                    } else if (TYPE_PASSWORD == type) {
                        // Unlike the other fields, the password prompt is shown again as soon as
                        // the field becomes empty.
                        tvPasswordProm.setVisibility(TextUtils.isEmpty(result) ? View.VISIBLE : View.GONE);
                        ivClearPassword.setVisibility(TextUtils.isEmpty(result) ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * SignUtils.checkUserName returns prompt text, and an empty result means the name is accepted.
     * INVISIBLE keeps the prompt's space in the layout so the form does not shift.
     */
    private void testAccount() {
        String result = etUsername.getText().toString();
        String prompt = SignUtils.checkUserName(result);
        if (!TextUtils.isEmpty(prompt)) {
            tvUsernameProm.setVisibility(View.VISIBLE);
            tvUsernameProm.setText(prompt);
        } else {
            tvUsernameProm.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks only the length, with a minimum of 10 characters: a 9-digit number shows the prompt
     * and a 10-digit one hides it. The same rule is used in onSendClick and validatePhonePrama.
     */
    private void testPhone() {
        if (etPhone.getText().toString().length() < 10) {
            tvPhoneProm.setVisibility(View.VISIBLE);
            tvPhoneProm.setText(R.string.tips_phone_mun_less);
        } else {
            tvPhoneProm.setVisibility(View.INVISIBLE);
        }
    }

    private void testEmail() {
        String prompt = SignUtils.checkEmail(etEmail.getText().toString());
        if (!TextUtils.isEmpty(prompt)) {
            tvEmailProm.setVisibility(View.VISIBLE);
            tvEmailProm.setText(prompt);
        } else {
            tvEmailProm.setVisibility(View.INVISIBLE);
        }
    }

    private void testPassword() {
        String prompt = SignUtils.checkPassword(etPassword.getText().toString());
        if (!TextUtils.isEmpty(prompt)) {
            tvPasswordProm.setVisibility(View.VISIBLE);
            tvPasswordProm.setText(prompt);
        } else {
            tvPasswordProm.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the label with the remaining seconds while sending is true, and the plain label
     * otherwise.
     */
    protected void setSendStatus(boolean sending, String time) {
        if (sending) {
            btnSend.setText(XVUtils.getString(R.string.label_send) + "(" + time + ")");
        } else {
            btnSend.setText(R.string.label_send);
        }
    }

    /**
     * The host activity is expected to implement OnStepListener. If it doesn't, the cast failure
     * is only printed and stepListener stays null, so a successful server check then does not
     * advance the flow.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            stepListener = (OnStepListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pickerDialog = MCCPickerDialog.newInstance(XVUtils.getString(R.string.label_country_code));
        pickerDialog.setOnPickedListener(this);

        // The watchers are attached before setAttrByCache runs, so restored text passes through
        // the same filtering and shows the clear icons and send button.
        new CustomTextWatcher(etUsername, TYPE_ACCOUNT);
        new CustomTextWatcher(etPhone, TYPE_PHONE);
        new CustomTextWatcher(etEmail, TYPE_EMAIL);
        new CustomTextWatcher(etPassword, TYPE_PASSWORD);

        etUsername.setOnFocusChangeListener(new CustomFocusChangeListener(TYPE_ACCOUNT));
        etPhone.setOnFocusChangeListener(new CustomFocusChangeListener(TYPE_PHONE));
        etEmail.setOnFocusChangeListener(new CustomFocusChangeListener(TYPE_EMAIL));
        etPassword.setOnFocusChangeListener(new CustomFocusChangeListener(TYPE_PASSWORD));

        etPassword.setTransformationMethod(new PasswordTransformationMethod());

        // This is only the initial value; setSelectedTab below overrides it for the chosen tab.
        etPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etPassword.setOnEditorActionListener(this);
        etCode.setOnEditorActionListener(this);

        setAttrByCache();
        // Must come after setAttrByCache, and before any tab click, because onTabClick reads
        // selectedTab.
        setSelectedTab(getDefaultTab());

        ServiceAgreementUtils util = new ServiceAgreementUtils(mContext);
        util.initAgreement(tvAgreement, XVUtils.getColor(R.color.color_splash_sa));

        // Created last; onSendClick checks it for null before showing it.
        progressDialog = new CustomProgressDialog(mActivity);
    }

    /**
     * Called by setAttrByCache and onMccPicked. The area code is written into signUpBean right
     * away, so the choice survives hiding and showing the step. mccBean must be non-null because
     * getCode is called on it.
     */
    protected void setMcc(MCCBean mccBean) {
        this.selectMcc = mccBean;

        signUpBean.setAreaCode(mccBean.getCode());

        SignUtils.setMcc(mccBean, tvCode);
    }

    /**
     * Refills the fields from signUpBean only when the fragment becomes visible; hiding it does
     * nothing.
     */
    @Override
    protected void onHiddenChanged() {
        if (!isVisible) return;

        setAttrByCache();
    }

    /**
     * Only non-empty cached values overwrite the fields. The country code is looked up from the
     * cached area code when there is one, and falls back to the device locale otherwise.
     */
    private void setAttrByCache() {
        if (!TextUtils.isEmpty(signUpBean.getNickname())) {
            etUsername.setText(signUpBean.getNickname());
        }
        MCCBean lastCacheMccBean = !TextUtils.isEmpty(signUpBean.getAreaCode()) ? MccDataManager.getInstance()
                .getByAreaCode(signUpBean.getAreaCode()) : MccDataManager.getInstance().getLocale();
        setMcc(lastCacheMccBean);
        if (!TextUtils.isEmpty(signUpBean.getPhoneNum())) {
            etPhone.setText(signUpBean.getPhoneNum());
        }
        if (!TextUtils.isEmpty(signUpBean.getEmail())) {
            etEmail.setText(signUpBean.getEmail());
        }
    }

    /**
     * Returns true, meaning the phone tab, when the register type is 0 or 1, and false for any
     * other value. setSelectedTab only ever writes 1 or 2.
     */
    protected boolean getDefaultTab() {
        return signUpBean.getRegisterType() == 0 || signUpBean
                .getRegisterType() == 1;
    }

    /**
     * The old tab is deselected here, and the new one is selected inside setSelectedTab through
     * setTabStatus. selectedTab is already set by onViewCreated.
     */
    @XClick(ids = {"tvPhone", "tvEmail"})
    public void onTabClick(View view) {
        if (XVUtils.isFastClick()) return;

        selectedTab.setSelected(false);
        setSelectedTab(view.getId() == R.id.tvPhone);
    }

    /**
     * Stores register type 1 for phone and 2 for email. It shows that mode's label, field, divider
     * and prompt, and hides the other mode's. The code field exists only in phone mode. That is
     * why the password key is NEXT there (it moves on to the code field) and GO in email mode,
     * which onEditorAction turns into canContinue.
     */
    protected void setSelectedTab(boolean isPhone) {
        signUpBean.setRegisterType(isPhone ? 1 : 2);

        selectedTab = isPhone ? tvPhone : tvEmail;

        tvEmailLabel.setVisibility(isPhone ? View.GONE : View.VISIBLE);
        lytEmail.setVisibility(isPhone ? View.GONE : View.VISIBLE);
        vEmailDivider.setVisibility(isPhone ? View.GONE : View.VISIBLE);
        tvEmailProm.setVisibility(isPhone ? View.GONE : View.VISIBLE);

        tvPhoneLabel.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        lytPhone.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        vPhoneDivider.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        tvPhoneProm.setVisibility(isPhone ? View.VISIBLE : View.GONE);

        etPassword.setImeOptions(isPhone ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_GO);
        tvCodeLabel.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        etCode.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        vCodeDivider.setVisibility(isPhone ? View.VISIBLE : View.GONE);

        setTabStatus(isPhone);
    }

    /**
     * Marks the current selectedTab as selected; isPhone is not read here. It is protected so that
     * subclasses can override it.
     */
    protected void setTabStatus(boolean isPhone) {
        selectedTab.setSelected(true);
    }

    /**
     * Holds the active tab view. canContinue compares it by identity with tvPhone to choose the
     * phone or email path.
     */
    private View selectedTab;

    @XClick(ids = {"ivClearName", "ivClear", "ivClearEmail", "ivClearPassword", "ivShownPass"})
    public void onOperateClick(View v) {
        if (XVUtils.isFastClick()) return;

        int id = v.getId();
        if (id == R.id.ivClearName) {
            // Clearing through setText fires the watcher, which then hides the clear icon and, for
            // the phone field, the send button.
            etUsername.setText("");
        } else if (id == R.id.ivClear) {
            etPhone.setText("");
        } else if (id == R.id.ivClearEmail) {
            etEmail.setText("");
        } else if (id == R.id.ivClearPassword) {
            etPassword.setText("");
        } else if (id == R.id.ivShownPass) {
            if (isShowPassword) {
                ivShownPass.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                isShowPassword = false;
            } else {
                ivShownPass.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                isShowPassword = true;
            }
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the password.
            etPassword.setSelection(etPassword.getText().length());
        }
    }

    @XClick(ids = {"tvCode"})
    public void onMccClick(View view) {
        if (XVUtils.isFastClick()) return;

        // The picked country comes back through onMccPicked.
        pickerDialog.show(getFragmentManager(), "MCCPickerDialog");
    }

    private CustomProgressDialog progressDialog;

    @XClick(ids = {"btnSend"})
    public void onSendClick(View view) {
        if (XVUtils.isFastClick()) return;

        //发送验证码
        final String phone = etPhone.getText().toString();
        // Rejects numbers shorter than 10 characters before any request, with the same rule as
        // testPhone.
        if (phone.length() < 10) {
            XToast.textToast(R.string.tips_phone_mun_less);
            return;
        }
        if (progressDialog != null)
            progressDialog.show();

        final SMSRequestBody body = new SMSRequestBody();
        // Sends SMS type 1 with the selected area code and the phone number.
        body.setSmsType(1);
        body.setAreaCode(selectMcc.getCode());
        body.setPhoneNum(phone);

        sendSMSCall = IClient.sendSMSVerifyCode(body);
        sendSMSCall.enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes res) {
                // The dialog is dismissed only while the fragment is still attached.
                if (progressDialog != null && !isDetached()) {
                    progressDialog.dismiss();
                }
                XToast.textToast(R.string.tips_verify_code_sent);
                // The button stays disabled until countDownTimer.onFinish, which limits resends to
                // one per 60 seconds.
                AppUtils.setEnable(btnSend, false);
                countDownTimer.start();
            }

            @Override
            public void onError(BaseRes res) {
                if (progressDialog != null && !isDetached()) {
                    progressDialog.dismiss();
                }
                if(!TextUtils.isEmpty(res.getMsg()))
                    XToast.textToast(res.getMsg());
            }
        });
    }

    @Override
    public void onMccPicked(MCCBean mccBean) {
        setMcc(mccBean);
    }

    /**
     * GO or DONE from the password or code field submits the form and consumes the event. Any
     * other action, such as NEXT, returns false so the default focus move still happens.
     */
    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_GO || id == EditorInfo.IME_ACTION_DONE) {
            canContinue();
            return true;
        }
        return false;
    }

    /**
     * Always returns false, even when the input is valid. The outcome depends on an async server
     * check, and moving on happens later through stepListener.onStep(1). The username is validated
     * first, then the fields of the active tab, and only then is a request sent.
     */
    @Override
    public boolean canContinue() {

        final String username = etUsername.getText().toString();
        String prompt = SignUtils.checkUserName(username);
        if (!TextUtils.isEmpty(prompt)) {
            XToast.textToast(prompt);
            return false;
        }

        if (selectedTab == tvPhone) {
            if (!validatePhonePrama()) {
                return false;
            }
            httpCheckPhone(username);
        } else {
            if (!validateEmailPrama()) {
                return false;
            }
            httpCheckEmail(username);
        }
        return false;
    }

    /**
     * Checks password, phone length and a non-empty code, in that order. Only the first failure is
     * shown as a toast.
     */
    private boolean validatePhonePrama() {
        String passwordPormpt = SignUtils.checkPassword(etPassword.getText().toString());
        if (!TextUtils.isEmpty(passwordPormpt)) {
            XToast.textToast(passwordPormpt);
            return false;
        }
        if (etPhone.getText().toString().length() < 10) {
            XToast.textToast(R.string.tips_phone_mun_less);
            return false;
        }
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            XToast.textToast(R.string.tips_verify_code_request);
            return false;
        }
        return true;
    }

    /**
     * Checks email first, then password, and toasts only the first failure.
     */
    private boolean validateEmailPrama() {
        String emailPrompt = SignUtils.checkEmail(etEmail.getText().toString());
        if (!TextUtils.isEmpty(emailPrompt)) {
            XToast.textToast(emailPrompt);
            return false;
        }
        String pwdPrompt = SignUtils.checkPassword(etPassword.getText().toString());
        if (!TextUtils.isEmpty(pwdPrompt)) {
            XToast.textToast(pwdPrompt);
            return false;
        }
        return true;
    }

    /**
     * Phone and code are captured when the request is made, while the password is read from the
     * field when the response arrives. Everything is copied into signUpBean before onStep(1), so
     * the next step sees complete data.
     */
    private void httpCheckPhone(final String username) {
        final String phone = etPhone.getText().toString();
        final String code = etCode.getText().toString();
        makeCheckPhoneCall(username, phone, code);
        checkPhoneCall.enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes res) {
                signUpBean.setNickname(username);
                String pwd = etPassword.getText().toString();
                signUpBean.setPassword(pwd);
                // Reads selectMcc at response time, so a country picked while the request was
                // pending is the one stored.
                signUpBean.setAreaCode(selectMcc.getCode());
                signUpBean.setPhoneNum(phone);
                signUpBean.setVerifyCode(code);
                if (stepListener != null)
                    stepListener.onStep(1);
            }

            @Override
            public void onError(BaseRes res) {
                if (res != null && !TextUtils.isEmpty(res.getMsg()))
                    XToast.textToast(res.getMsg());
            }
        });
    }

    /**
     * This must assign checkPhoneCall, because httpCheckPhone enqueues it right after.
     */
    protected void makeCheckPhoneCall(String username, String mobile, String verifyCode) {
        checkPhoneCall = IClient.checkPhoneNum(username, selectMcc.getCode(), mobile, verifyCode);
    }

    /**
     * Same flow as httpCheckPhone, but it only checks username and email with the server; on
     * success it stores username, email and password.
     */
    private void httpCheckEmail(final String username) {
        final String email = etEmail.getText().toString();
        checkEmailCall = IClient.checkEmail(username, email);
        checkEmailCall.enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes res) {
                signUpBean.setNickname(username);
                signUpBean.setEmail(email);
                String pwd = etPassword.getText().toString();
                signUpBean.setPassword(pwd);
                if (stepListener != null)
                    stepListener.onStep(1);
            }

            @Override
            public void onError(BaseRes res) {
                if (res != null && !TextUtils.isEmpty(res.getMsg()))
                    XToast.textToast(res.getMsg());
            }
        });
    }

    /**
     * Cancelling the timer stops onTick from writing to btnSend after destruction. Cancelling the
     * calls keeps their callbacks from touching the views or signUpBean.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
        if (sendSMSCall != null)
            sendSMSCall.cancel();
        if (checkPhoneCall != null) {
            checkPhoneCall.cancel();
        }
        if (checkEmailCall != null) {
            checkEmailCall.cancel();
        }
    }

    /**
     * Cancels the same pending calls when the fragment is detached, since their callbacks use the
     * host-supplied stepListener.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (sendSMSCall != null)
            sendSMSCall.cancel();
        if (checkPhoneCall != null) {
            checkPhoneCall.cancel();
        }
        if (checkEmailCall != null) {
            checkEmailCall.cancel();
        }
    }

}
