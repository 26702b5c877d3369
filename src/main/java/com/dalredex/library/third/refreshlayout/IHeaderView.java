package com.dalredex.library.third.refreshlayout;

import android.view.View;

/**
 * Header shown above the content while pulling down and while refreshing.
 */
public interface IHeaderView {

    View getView();

    /**
     * @param fraction pulled distance divided by the header height; 1 or more means release refreshes
     */
    void onPullingDown(float fraction);

    /**
     * Refreshing has started.
     */
    void startAnim();

    /**
     * Refreshing has ended; the header is about to slide away.
     */
    void onFinish();

    /**
     * Back to the idle look.
     */
    void reset();
}
