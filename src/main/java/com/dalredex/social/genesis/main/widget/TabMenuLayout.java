/*
 * A five-tab bottom bar. The constructor inflates the layout whose resource id is injected into
 * lytTabMenu, then binds the five tab views and routes their clicks to onClick. onClick maps the
 * tapped view to an XTabMenus constant through getTabOf and passes it to the registered listener.
 * It drops taps that XVUtils reports as fast clicks. setCurrentTab uses the same mapping to set
 * each tab's selected state. The four show…Red methods draw a count badge on every tab but home,
 * which has no badge method.
 */
package com.dalredex.social.genesis.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dalredex.library.constant.XTabMenus;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.utils.XVUtils;

/**
 * Bottom tab bar of the main screen, inflated from lytTabMenu. A tap reports its XTabMenus value
 * to the listener; the host decides what to show and marks the selected tab with setCurrentTab.
 * Each tab can carry a number badge.
 */
public class TabMenuLayout extends FrameLayout {

    /**
     * Called only when getTabOf gives a value greater than 0 for the tapped view.
     */
    public interface OnTabItemClickListener {
        void onTabItemClick(int tabIndex);
    }

    /**
     * Holds the layout resource id once resource injection runs; before that it is 0, so it must
     * not be read before the constructor's first injection call.
     */
    @RBind
    private int lytTabMenu;

    /**
     * Bound by view injection after inflation; getTabOf compares each tab field by reference, not
     * by id.
     */
    @VBind
    private View mTabHome;
    @VBind
    private View mTabIber;
    @VBind
    private View mTabMoments;
    @VBind
    private View mTabMessage;
    @VBind
    private View mTabMine;

    /**
     * Stays null until setOnTabItemClickListener is called; taps before then reach no one.
     */
    private OnTabItemClickListener mListener;

    public TabMenuLayout(Context context) {
        this(context, null);
    }

    public TabMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resource injection supplies lytTabMenu before inflating; view injection needs the views.
        RInject.getInstance().inject(this);
        LayoutInflater.from(context).inflate(lytTabMenu, this);
        XInject.getInstance().inject(this, this);
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.mListener = listener;
    }

    @XClick(ids = {"mTabHome", "mTabIber", "mTabMoments", "mTabMessage", "mTabMine"})
    public void onClick(View v) {
        // Returns early when isFastClick reports true, so that tap never reaches the listener.
        if (XVUtils.isFastClick()) return;
        int tab = getTabOf(v);
        // getTabOf gives 0 for a view that is not one of the bound tabs, which this check filters
        // out.
        if (tab > 0 && mListener != null) {
            mListener.onTabItemClick(tab);
        }
    }

    /**
     * Selects the tab of the given XTabMenus value and deselects the others.
     */
    public void setCurrentTab(int tabIndex) {
        // A tab field may be null here; the loop skips such entries instead of failing.
        View[] tabs = {mTabHome, mTabIber, mTabMoments, mTabMessage, mTabMine};
        for (View tab : tabs) {
            if (tab != null) {
                // A tabIndex that matches no tab's constant leaves all bound tabs deselected.
                tab.setSelected(getTabOf(tab) == tabIndex);
            }
        }
    }

    public void showIberRed(int count) {
        showRed(mTabIber, count);
    }

    public void showMomentsRed(int count) {
        showRed(mTabMoments, count);
    }

    public void showMessageRed(int count) {
        showRed(mTabMessage, count);
    }

    public void showMineRed(int count) {
        showRed(mTabMine, count);
    }

    private void showRed(View tab, int count) {
        if (tab != null) {
            // Math.max turns a negative count into 0, for example -3 becomes 0. The badge is
            // anchored at the tab's top end corner.
            XVUtils.makeBadgeView(getContext(), tab, Gravity.END | Gravity.TOP, 0f, Math.max(count, 0));
        }
    }

    /**
     * The order of checks does not matter because each field is a distinct view. A null view, a
     * view that is not a tab, or a tab whose field is still null all yield 0.
     */
    private int getTabOf(View v) {
        if (v == null) return 0;
        if (v == mTabHome) return XTabMenus.TAB_MENU_HOME;
        if (v == mTabIber) return XTabMenus.TAB_MENU_IBER;
        if (v == mTabMoments) return XTabMenus.TAB_MENU_MOMENTS;
        if (v == mTabMessage) return XTabMenus.TAB_MENU_MESSAGE;
        if (v == mTabMine) return XTabMenus.TAB_MENU_PROFILE;
        return 0;
    }
}
