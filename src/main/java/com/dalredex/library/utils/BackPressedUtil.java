package com.dalredex.library.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dalredex.library.listener.OnBackPressedListener;

import java.util.List;

/**
 * Offers Back to the visible fragments (topmost first) that implement OnBackPressedListener.
 */
public class BackPressedUtil {

    /**
     * True when a visible fragment of the activity handled Back.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return activity != null && handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * True when a visible child fragment of fragment handled Back.
     */
    public static boolean handleBackPress(Fragment fragment) {
        return fragment != null && fragment.isAdded() && handleBackPress(fragment.getChildFragmentManager());
    }

    @SuppressWarnings("deprecation")
    private static boolean handleBackPress(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (child != null && child.isVisible() && child.getUserVisibleHint()
                    && child instanceof OnBackPressedListener
                    && ((OnBackPressedListener) child).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
