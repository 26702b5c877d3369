/*
 * Hosts the settings screen by routing the fragment registered as "SettingsFragment" into
 * flContentFrame. The screen has no toolbar and uses a white status bar.
 */
package com.dalredex.social.genesis.settings;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalredex.library.app.XActivity;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.third.statusbar.StatusBarCompat;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

/**
 * 设置界面
 *
 */
@Layout(layout = "aty_settings", hasToolBar = false)
public class SettingsActivity extends XActivity {
    @Override
    protected void initUI(Bundle savedInstanceState) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // RouteX builds the fragment from its route name and places it in flContentFrame using the
        // transaction begun above.
        RouteX.getInstance().make(manager).build("SettingsFragment").
                navigation(R.id.flContentFrame, transaction);
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this, XVUtils.getColor(R.color.color_white), true);
    }
}
