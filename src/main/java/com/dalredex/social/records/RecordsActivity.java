/*
 * Shows one of four record lists chosen by the "extra_target_tab" extra. Tabs 7 and 8 load
 * LikedFragment, and tabs 9 and 10 load ViewedFragment into flContentFrame, each with its own
 * title.
 */
package com.dalredex.social.records;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalredex.library.app.XActivity;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.route.RouteX;

/**
 * 浏览记录
 */
@Layout(layout = "aty_records")
public class RecordsActivity extends XActivity {

    /**
     * Stays 7 when the intent has no extras or lacks the key.
     */
    private int currentTab = 7;

    protected String currentPageStr = "LikedFragment";

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            currentTab = intent.getExtras().getInt("extra_target_tab", 7);
        }
    }

    @Override
    protected void initTopBar() {
        // A tab value outside 7 to 10 sets no title, and initUI then loads no fragment.
        if (currentTab == 7) {
            setCenterTitle(R.string.label_like_me);
        } else if (currentTab == 8) {
            setCenterTitle(R.string.label_i_liked);
        } else if (currentTab == 9) {
            setCenterTitle(R.string.label_visitors);
        } else if (currentTab == 10) {
            setCenterTitle(R.string.label_i_viewed);
        }
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Bundle args = new Bundle();
        // Passes the tab number on to the fragment under the same key.
        args.putInt("extra_target_tab", currentTab);

        if (currentTab == 7 || currentTab == 8) {
            // currentPageStr is passed as the second argument before it is reassigned, so on the
            // first call it still holds "LikedFragment".
            RouteX.getInstance().make(fm).build("LikedFragment", currentPageStr).with(args).navigation(R.id.flContentFrame, ft, true);
            currentPageStr = "LikedFragment";
        } else if (currentTab == 9 || currentTab == 10) {
            RouteX.getInstance().make(fm).build("ViewedFragment", currentPageStr).with(args).navigation(R.id.flContentFrame, ft, true);
            currentPageStr = "ViewedFragment";
        }
    }

}
