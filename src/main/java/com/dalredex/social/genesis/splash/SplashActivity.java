/*
 * Shows the entry screen that offers sign-up and sign-in. A click on either button is debounced
 * and routed by screen name through RouteX. This activity then finishes, so it does not stay in
 * the back stack, and Back simply closes it.
 */
package com.dalredex.social.genesis.splash;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalredex.library.app.XActivity;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

/**
 * 启动注册/登录页
 */
@Layout(hasToolBar = false, layout = "aty_splash")
public class SplashActivity extends XActivity {
    @VBind
    protected TextView tvAgreement;

    @Override
    protected void initUI(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 内容延伸到状态栏下方
        View decorView = getWindow().getDecorView();
        // LAYOUT_STABLE keeps the reported system insets fixed while the bars show or hide, so the
        // layout does not jump.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @XClick(ids = {"btnSignUp", "btnSignIn"})
    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so a quick double tap opens only one target screen.
        if (XVUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnSignUp) {
            doSignUp();
        } else if (id == R.id.btnSignIn) {
            doSignIn();
        }
    }

    protected void doSignUp() {
        RouteX.getInstance().make(this).build("SignUpActivity").navigation();
        // Finishing after navigating means Back from the sign-up screen does not return here;
        // sign-in does the same.
        finish();
    }

    protected void doSignIn() {
        RouteX.getInstance().make(this).build("SignInActivity").navigation();
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
