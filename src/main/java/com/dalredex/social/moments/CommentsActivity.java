/*
 * Shows two tabs that swap a fragment in one shared container and slide an indicator under the
 * selected tab. currentPage decides which fragment switchPage routes in. currentTab holds the
 * selected tab view, and currentPageStr remembers the last fragment name so the next switch can
 * pass it to the router. initUI selects the first tab and shows its fragment; onClick repeats
 * these steps for the tapped tab.
 */
package com.dalredex.social.moments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalredex.library.app.XActivity;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.AnimUtils;
import com.dalredex.library.utils.XVUtils;

@Layout(layout = "aty_moment_comments")
public class CommentsActivity extends XActivity {
    protected static final int PAGE_REPLAY = 1;
    protected static final int PAGE_COMMENTS = 2;

    protected int currentPage = PAGE_REPLAY;//默认第一个显示
    /**
     * Name of the fragment last routed into the container; null before the first switchPage call.
     */
    protected String currentPageStr;

    @VBind
    protected TextView mTabReplay;//回复
    @VBind
    protected TextView mTabComments;//评论

    protected View currentTab;

    @VBind
    private View mIndicatorView;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_comments);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        currentTab = mTabReplay;
        currentTab.setSelected(true);
        // Tab positions and widths are zero until layout, so the indicator is placed once after
        // the first global layout, and the listener removes itself so it does not run on every
        // later layout.
        mTabReplay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTabReplay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int x = 0;
                if (currentPage == PAGE_REPLAY) {
                    x = getTranX(mTabReplay);
                } else if (currentPage == PAGE_COMMENTS) {
                    x = getTranX(mTabComments);
                }
                AnimUtils.transIndicate(mIndicatorView, x, 300);
            }
        });
        switchPage();
    }

    protected int getTranX(View view) {
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        // Centers the indicator under the view: with the tab's left edge at 100 px, tab width 200
        // and indicator width 40, the result is 100 + (200 - 40) / 2 = 180.
        return locations[0] + (view.getWidth() - mIndicatorView.getWidth()) / 2;
    }

    private void switchPage() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The route gets the new fragment name and the previous one; currentPageStr is updated
        // only after navigation, so the call still sees the old value.
        if (currentPage == PAGE_REPLAY) {
            RouteX.getInstance().make(fragmentManager)
                    .build("NoticesFragment", currentPageStr)
                    .navigation(R.id.mBottomLayout, transaction, true);
            currentPageStr = "NoticesFragment";
        } else if (currentPage == PAGE_COMMENTS) {
            RouteX.getInstance().make(fragmentManager)
                    .build("CommentsFragment", currentPageStr)
                    .navigation(R.id.mBottomLayout, transaction, true);
            currentPageStr = "CommentsFragment";
        }
    }

    @Override
    @XClick(ids = {"mTabReplay", "mTabComments"})
    public void onClick(View v) {
        if (XVUtils.isFastClick()) return;
        currentTab.setSelected(false);
        if (v.getId() == R.id.mTabReplay) {
            currentTab = mTabReplay;
            int x = getTranX(currentTab);
            AnimUtils.transIndicate(mIndicatorView, x, 300);
            currentPage = PAGE_REPLAY;
        } else if (v.getId() == R.id.mTabComments) {
            currentTab = mTabComments;
            int x = getTranX(currentTab);
            AnimUtils.transIndicate(mIndicatorView, x, 300);
            currentPage = PAGE_COMMENTS;
        }
        currentTab.setSelected(true);
        // Runs even when the tapped tab was already selected, so the same fragment is routed
        // again.
        switchPage();
    }
}
