package com.dalredex.library.third.refreshlayout;

import android.view.View;

/**
 * Footer shown below the content while pulling up and while loading more.
 */
public interface IBottomView {

    View getView();

    /**
     * @param fraction pulled distance divided by the footer height; 1 or more means release loads
     */
    void onPullingUp(float fraction);

    void startAnim();

    void onFinish();

    void reset();
}
