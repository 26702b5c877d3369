/*
 * Runs a sign-in screen with a phone tab and an email tab, plus a password field used by both. On
 * each resume, initFromCache reads the last sign-in type, the phone or email, and the area code
 * from ACache, then selects the matching tab; tab clicks write the type back at once. doSignIn
 * checks the active tab's field and the password, then doHttpSignIn calls IClient.login, hands the
 * credentials to SignUtils, stores the type and opens the main screen. Text and focus listeners
 * show each field's clear button and hide the prompt once typing starts.
 */
package com.dalredex.social.genesis.sign;

import android.os.Bundle;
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
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.model.basic.SignInBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.LoginResBean;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.google.fcm.PushUtils;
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
import com.dalredex.library.third.statusbar.StatusBarCompat;
import com.dalredex.library.utils.StringUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.utils.SignUtils;

import retrofit2.Call;

@Layout(layout = "aty_sign_in" ,hasToolBar = false)
public class SignInActivity extends XActivity implements OnMccPickedListener, TextView.OnEditorActionListener {
    /**
     * These are field kinds used by the text and focus listeners. They are separate from the
     * sign-in type that is cached and sent to the server, where 1 means phone and 2 means email.
     */
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_PASSWORD = 2;

    @VBind
    private EditText etPhone, etEmail,etPassword;
    @VBind
    private TextView tvCode, btnSignUp,tvPhone,tvEmail;
    @VBind
    private View ivClear,ivClearEmail,ivClearPassword, ivShownPass;
    @VBind
    private TextView tvPrompt;
    @VBind
    protected TextView tvDesc;
    @VBind
    protected ViewGroup lytEmail,lytPhone;
    /**
     * These hold the values read from ACache on resume; each one is put into its field only when
     * its tab gets selected.
     */
    private String cachedPhone,cachedEmail;
    private boolean isShowPassword;
    /**
     * Holds either tvPhone or tvEmail. doSignIn and doHttpSignIn derive the login type from it,
     * and onTabClick dereferences it, so initFromCache must have run first.
     */
    protected View selectedTab;

    /**
     * This is the country whose code is sent with a phone sign-in. It is set once from the cache
     * or the locale, and after that only the picker replaces it.
     */
    private MCCBean selectMcc;
    private MCCPickerDialog pickerDialog;
    private CustomProgressDialog loadingDialog;


    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this, XVUtils.getColor(R.color.color_login_bg), false);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // The dialog is built once here and shown on every tap of tvCode; the picked country comes
        // back through onMccPicked.
        pickerDialog = MCCPickerDialog.newInstance(XVUtils.getString(R.string.label_country_code));
        pickerDialog.setOnPickedListener(this);

        // Underlines the sign-up link text; subclasses may override this to style it differently.
        initSignUpBtn();

        new CustomTextWatcher(etPhone, TYPE_PHONE);
        new CustomTextWatcher(etEmail, TYPE_EMAIL);
        new CustomTextWatcher(etPassword, TYPE_PASSWORD);

        etPhone.setOnFocusChangeListener(new CustomFocusChangeListener(TYPE_PHONE));
        etEmail.setOnFocusChangeListener(new CustomFocusChangeListener(TYPE_EMAIL));
        etPassword.setOnFocusChangeListener(new CustomFocusChangeListener(TYPE_PASSWORD));

        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);

        // A single progress dialog is reused for every sign-in request.
        loadingDialog = new CustomProgressDialog(mContext);
    }

    protected void initSignUpBtn(){
        btnSignUp.getPaint().setUnderlineText(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cache is reread on every resume, not only on create, so returning from another
        // screen reselects the stored tab.
        initFromCache();
    }

    private void initFromCache(){
        ACache xCache = ACache.get(XApp.getInstance());
        String lastType = xCache.getAsString("cache_key_sign_type");

        // A missing type defaults to "1", the phone tab, and any other number selects email. For
        // example, a stored "2" gives type 2, which loads the cached email and shows the email
        // group.
        int type = Integer.parseInt(TextUtils.isEmpty(lastType) ? "1" : lastType);

        // The country code comes from the last phone sign-in, else the locale; one picked here is
        // kept across resumes.
        if (selectMcc == null) {
            String areaCode = xCache.getAsString("cache_key_area_code");
            MCCBean cachedMcc = TextUtils.isEmpty(areaCode) ? null : MccDataManager.getInstance().getByAreaCode(areaCode);
            setMcc(cachedMcc != null ? cachedMcc : MccDataManager.getInstance().getLocale());
        }
        if (type == 1) {
            selectedTab = tvPhone;
            // Only the selected tab's cached value is read here; the other cached field keeps
            // whatever it last held.
            cachedPhone = xCache.getAsString("cache_key_phone");
        }else {
            selectedTab = tvEmail;
            cachedEmail = xCache.getAsString("cache_key_email");
        }
        // When a cached value exists, setTabSelected writes it into the field, which replaces any
        // text typed before the activity paused.
        setTabSelected(type == 1);
    }

    private void setMcc(MCCBean mccBean){
        this.selectMcc = mccBean;
        // SignUtils.setMcc receives both the bean and tvCode, so the stored country and the code
        // shown on screen change together.
        SignUtils.setMcc(selectMcc, tvCode);
    }

    protected void setCachedEmail(){
        // If the cached value is empty or missing, the field is left as it is; otherwise the
        // cursor is placed after the restored text.
        if (!TextUtils.isEmpty(cachedEmail)) {
            etEmail.setText(cachedEmail);
            etEmail.setSelection(cachedEmail.length());
        }
    }

    protected void setCachedPhone(){
        if (!TextUtils.isEmpty(cachedPhone)) {
            etPhone.setText(cachedPhone);
            etPhone.setSelection(cachedPhone.length());
        }
    }

    @XClick(ids = {"tvPhone", "tvEmail"})
    public void onTabClick(View view) {
        if (XVUtils.isFastClick()) return;

        // The old tab is unselected before setTabSelected reassigns selectedTab, otherwise both
        // tabs would stay highlighted.
        selectedTab.setSelected(false);
        boolean isPhoneTab = view.getId() == R.id.tvPhone;

        // The choice is saved right away, so the next resume reopens this tab even if no sign-in
        // succeeds.
        ACache.get(XApp.getInstance()).put("cache_key_sign_type", isPhoneTab ? "1" : "2");

        setTabSelected(isPhoneTab);
    }

    /**
     * 设置tab选择
     *
     * @param isPhoneTab
     */
    protected void setTabSelected(boolean isPhoneTab) {
        selectedTab = isPhoneTab ? tvPhone : tvEmail;
        tvDesc.setText(isPhoneTab ? R.string.label_phone : R.string.label_email);

        if (isPhoneTab) {
            setCachedPhone();
        } else {
            setCachedEmail();
        }

        // Only one input group is visible at a time. The password field sits outside this switch
        // because doSignIn reads it for either tab.
        lytEmail.setVisibility(isPhoneTab ? View.GONE : View.VISIBLE);
        lytPhone.setVisibility(isPhoneTab ? View.VISIBLE : View.GONE);

        selectedTab.setSelected(true);
    }

    @XClick(ids = {"tvCode"})
    public void onMccClick(View view) {
        if (XVUtils.isFastClick()) return;

        pickerDialog.show(getSupportFragmentManager(), "MCCPickerDialog");
    }

    @XClick(ids = {"ivClear", "ivClearEmail", "ivClearPassword", "ivShownPass"})
    public void onOperateClick(View view) {
        if (XVUtils.isFastClick()) return;

        int id = view.getId();
        if(id == R.id.ivClear){
            etPhone.setText("");
        } else if (id == R.id.ivClearEmail){
            etEmail.setText("");
        } else if(id == R.id.ivClearPassword){
            etPassword.setText("");
        } else if(id == R.id.ivShownPass) {
            // Each tap flips between masked and plain text, and the selected state of ivShownPass
            // is kept equal to isShowPassword.
            if(isShowPassword) {
                ivShownPass.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivShownPass.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            // After the display method changes, the cursor is placed at the end of the password.
            etPassword.setSelection(etPassword.getText().length());

        }
    }

    @XClick(ids = {"btnSignIn", "btnSignUp", "btnPassword"})
    public void onSignBtnClick(View view) {
        if (XVUtils.isFastClick()) return;

        int id = view.getId();
        if(id == R.id.btnSignUp){
            RouteX.getInstance().make(SignInActivity.this)
                    .build("SignUpActivity")
                    .navigation();
            // The sign-up screen replaces this one. Backing out of its first step routes to the
            // splash screen, not back here.
            finish();
        } else if(id == R.id.btnSignIn){
            doSignIn();
        } else if(id == R.id.btnPassword){
            RouteX.getInstance().make(SignInActivity.this)
                    .build("ForgotPasswordActivity")
                    .navigation();
        }

    }

    private void doSignIn(){
        // Gives 1 for the phone tab and 2 for email, the same encoding used for the cached sign
        // type.
        int type = selectedTab == tvPhone ? 1 : 2;
        SignInBean signInBean = new SignInBean();
        signInBean.setLoginType(type);

        if(type == 1){
            String phone = etPhone.getText().toString();

            // Numbers shorter than 10 characters are rejected before any request; for example,
            // "912345678" (9 characters) shows the tip and returns. There is no upper bound or
            // digit check here.
            if(phone.length() < 10){
                XToast.textToast(R.string.tips_phone_mun_less);
                return;
            }

            // The area code comes from the country restored in initFromCache or chosen in the
            // picker.
            signInBean.setAreaCode(selectMcc.getCode());
            signInBean.setPhoneNum(phone);
        }else if(type == 2){
            String email = etEmail.getText().toString() ;
            // checkEmail returns an error text, and an empty result means the address passed;
            // checkPassword below follows the same rule.
            String error = SignUtils.checkEmail(email);

            if (!TextUtils.isEmpty(error)) {
                XToast.textToast(error);
                return;
            }
            signInBean.setEmail(email);
        }

        // The password is checked last, so a bad phone number or email is reported before any
        // password problem.
        String password = etPassword.getText().toString() ;
        String passwordTips = SignUtils.checkPassword(password);
        if(!TextUtils.isEmpty(passwordTips)){
            XToast.textToast(passwordTips);
            return;
        }

        signInBean.setPassword(password);
        doHttpSignIn(signInBean);
    }

    private void doHttpSignIn(final SignInBean signInBean){
        // The dialog is shown only if it is not already up, so a repeated submit does not show it
        // twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // The type is captured before the request, so switching tabs while it runs does not change
        // which credentials get stored.
        final int loginType = selectedTab == tvPhone ? 1 : 2;
        IClient.login(signInBean).enqueue(new XHCallBack<LoginResBean>() {
            @Override
            public void onSuccess(Call<LoginResBean> call, LoginResBean loginResBean) {
                // The dialog is dismissed only while the activity is still alive, which avoids
                // touching a finished window.
                if (loadingDialog != null && !isFinished()) {
                    loadingDialog.dismiss();
                }

                int type = loginType;
                // Stores "1" or "2", the exact strings that initFromCache parses on the next
                // resume.
                ACache.get(XApp.getInstance()).put("cache_key_sign_type", type+"");

                if(type == 2){
                    // The response and the submitted credentials go to the SignUtils helper that
                    // matches the type used.
                    SignUtils.cachedUser4Email(loginResBean, signInBean.getEmail(), signInBean.getPassword());
                } else if(type == 1){
                    SignUtils.cachedUser4Phone(loginResBean, signInBean.getAreaCode(), signInBean.getPhoneNum(), signInBean.getPassword());
                }

                // This hook is called with the profile before navigation; it does nothing in this
                // class.
                onSignSuccessful(loginResBean.getResult());

                openMainPage();

            }

            @Override
            public void onError(BaseRes baseRes) {
                if (loadingDialog != null && !isFinished()) {
                    loadingDialog.dismiss();
                }

                // An error without a message closes the dialog without showing any toast.
                if(!TextUtils.isEmpty(baseRes.getMsg())){
                    XToast.textToast(baseRes.getMsg());
                }
            }
        });
    }

    /**
     * Subclasses can override this to act on the signed-in profile.
     */
    protected void onSignSuccessful(ProfileBean userProfile) {

    }

    protected void openMainPage() {
        // Registers for push and connects the message server when a manager is registered. It then
        // opens the main screen and finishes this one, so Back does not return to sign-in.
        PushUtils.register("");
        IMessageManager mMessageManager = (IMessageManager) RouteM.get("MessageManagerImp");
        if(mMessageManager != null){
            mMessageManager.connectServer();
        }

        RouteX.getInstance().make(this)
                .build("MainActivity")
                .navigation();

        finish();
    }

    @Override
    public void onMccPicked(MCCBean item) {
        setMcc(item);
    }

    /**
     * 监听输入框的回车按钮
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the GO and DONE keyboard actions submit, and returning true consumes the event;
        // other actions fall through to the default handling. This path does not pass through the
        // isFastClick check.
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE){
            doSignIn();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the splash screen instead of the previous activity, then closes
        // this one.
        RouteX.getInstance().make(SignInActivity.this)
                .build("SplashActivity")
                .navigation();
        finish();
    }


    /**
     * 输入变化时切换提示与清除按钮的显示
     */
    protected class CustomTextWatcher {

        /**
         * Constructing the object attaches a listener to the field. The caller keeps no reference;
         * the field's listener list holds it.
         */
        public CustomTextWatcher(final EditText mEditText, final int type) {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = s.toString();
                    if (type == TYPE_PHONE) {
                        if(!TextUtils.isEmpty(str)){
                            // The prompt is hidden once any field has text, and nothing in these
                            // listeners shows it again.
                            tvPrompt.setVisibility(View.INVISIBLE);
                        }
                        ivClear.setVisibility(!TextUtils.isEmpty(str) ? View.VISIBLE : View.GONE);
                    } else if (TYPE_EMAIL == type) {
                        // setText calls this callback again with the filtered text. The equality
                        // check means the field is rewritten only when StringFilterNameSpace
                        // actually changed something.
                        String when = StringUtils.StringFilterNameSpace(str);
                        if (!str.equals(when)) {
                            mEditText.setText(when);
                            mEditText.setSelection(when.length());
                        }
                        if(!TextUtils.isEmpty(s.toString())){
                            tvPrompt.setVisibility(View.INVISIBLE);
                        }
                        ivClearEmail.setVisibility(!TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
                    } else if(TYPE_PASSWORD == type){
                        if(!TextUtils.isEmpty(str)){
                            tvPrompt.setVisibility(View.INVISIBLE);
                        }
                        ivClearPassword.setVisibility(!TextUtils.isEmpty(str) ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * A field's clear button shows only while that field is focused and not empty; losing focus
     * hides it even if the field has text.
     */
    private class CustomFocusChangeListener implements View.OnFocusChangeListener {
        private int type;

        public CustomFocusChangeListener(int type) {
            this.type = type;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(v instanceof EditText) {
                boolean isEditTextHasChar = ((EditText) v).getText().toString().length() > 0;
                if (type == TYPE_PHONE) {
                    ivClear.setVisibility(hasFocus && isEditTextHasChar ? View.VISIBLE : View.GONE);
                } else if (type == TYPE_EMAIL) {
                    ivClearEmail.setVisibility(hasFocus && isEditTextHasChar ? View.VISIBLE : View.GONE);
                } else if(type == TYPE_PASSWORD){
                    ivClearPassword.setVisibility(hasFocus && isEditTextHasChar ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

}
