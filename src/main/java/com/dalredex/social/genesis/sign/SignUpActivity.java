/*
 * Runs a sign-up flow in which currentTab is the step index: 0 is the account page, 1 and 2 are
 * the following pages, and 3 finishes. switchPage fetches each step fragment by name through
 * RouteM on its first visit, keeps it, and swaps it into mBottomLayout, with the status bar color
 * following the step. Continue advances only when the current page's canContinue returns true.
 * Back steps down and leaves for the splash screen below step 0, and onStep lets a fragment jump
 * straight to any step.
 */
package com.dalredex.social.genesis.sign;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalredex.library.app.XActivity;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.manager.IMessageManager;
import com.dalredex.library.route.RouteM;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.third.statusbar.StatusBarCompat;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.listener.OnStepListener;
import com.dalredex.social.genesis.sign.fragment.AccountFragment;
import com.dalredex.social.genesis.sign.fragment.SignFragment;
import com.dalredex.social.genesis.sign.fragment.StepThreeFragment;
import com.dalredex.social.genesis.sign.fragment.StepTwoFragment;

@Layout(layout = "aty_sign_up", hasToolBar = false)
public class SignUpActivity extends XActivity implements OnStepListener {
    /**
     * Normally runs from 0 to 3. It reaches -1 only on the way out, where back routes to the
     * splash screen.
     */
    protected int currentTab = 0;
    protected SignFragment currentPage;

    private AccountFragment mAccountFragment;
    private StepTwoFragment mStepTwoFragment;
    private StepThreeFragment mStepThreeFragment;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        switchPage();
    }

    protected void switchPage(){
        setStatusBarColor();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if(currentTab == 0){
            // Each fragment is created once, on its first visit, and the same instance is reused
            // whenever the user returns to that step.
            if(mAccountFragment == null){
                mAccountFragment = (AccountFragment) RouteM.get("AccountFragment");
            }
            currentPage = mAccountFragment;
        } else if(currentTab == 1){
            if(mStepTwoFragment == null){
                mStepTwoFragment = (StepTwoFragment) RouteM.get("StepTwoFragment");
            }
            currentPage = mStepTwoFragment;
        } else if(currentTab == 2){
            if(mStepThreeFragment == null){
                mStepThreeFragment = (StepThreeFragment) RouteM.get("StepThreeFragment");
            }
            currentPage = mStepThreeFragment;
        } else if(currentTab == 3){
            // Step 3 has no page: it returns before the transaction and leaves for the main
            // screen.
            openMainPage();
            return;
        }
        // commitAllowingStateLoss lets the swap run even after the activity's state is saved. If
        // currentTab is outside 0 to 3, the previous currentPage is committed again.
        transaction.replace(R.id.mBottomLayout, currentPage).commitAllowingStateLoss();
    }

    protected void openMainPage(){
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
    protected void setStatusBarColor() {
        int color = R.color.color_login_bg;
        boolean isDarkMode = true;

        // Step 0 uses the login background with the flag false, and steps 1 and 2 use white with
        // the flag true. Any other value keeps the login color with the flag false.
        if(currentTab == 0){
            color = R.color.color_login_bg;
            isDarkMode = false;
        } else if(currentTab == 1 || currentTab == 2){
            color = R.color.color_white;
            isDarkMode = true;
        } else {
            isDarkMode = false;
        }

        StatusBarCompat.setStatusBarColor(this, XVUtils.getColor(color),isDarkMode);
    }

    @XClick(ids = {"ivHomeIndicate", "btnContinue"})
    @Override
    public void onClick(View v) {
        if (XVUtils.isFastClick()) return;

        int id = v.getId();
        if(id == R.id.ivHomeIndicate) {
            onBackPressed();
        }else if (id == R.id.btnContinue){
            onContinuePressed();
        }
    }

    protected void onContinuePressed(){
        // Example: on step 2 with canContinue true, currentTab becomes 3 and switchPage opens the
        // main screen. The clamp only matters when the step is already 3 or beyond.
        if(currentPage.canContinue()){
            currentTab ++;
            if(currentTab > 3){
                currentTab = 3;
            }
            switchPage();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: back on step 0 sets currentTab to -1, routes to the splash screen and finishes.
        // Back on step 2 shows step 1 again.
        if(currentTab >= 0){
            currentTab --;
            if(currentTab < 0){
                RouteX.getInstance().make(this)
                        .build("SplashActivity")
                        .navigation();
                finish();
            } else {
                switchPage();
            }
        }
    }

    @Override
    public void onStep(int step) {
        // The step is taken without bounds checks; passing 3 finishes sign-up the same way
        // Continue does from step 2.
        currentTab = step;
        switchPage();
    }

}
