/*
 * Hosts the premium page. At start it routes the PremiumFragment page into flContentFrame through
 * RouteX with a fresh fragment transaction, and records that page name in currentPageStr.
 */
package com.dalredex.social.home;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalredex.library.app.XActivity;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.route.RouteX;

@Layout(layout = "aty_home_premium")
public class PremiumActivity extends XActivity {
    /**
     * Empty until initUI records the routed page name.
     */
    protected String currentPageStr = "";

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_premium);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        RouteX.getInstance().make(fm).build("PremiumFragment", "").navigation(R.id.flContentFrame, transaction, true);
        currentPageStr = "PremiumFragment";
    }
}
