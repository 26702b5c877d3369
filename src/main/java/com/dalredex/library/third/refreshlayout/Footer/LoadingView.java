/*
 * Acts as an IBottomView whose view is this frame, holding a centred indeterminate spinner 24 dp
 * square. The callbacks only toggle the spinner's visibility: it is visible while pulling up and
 * loading, and invisible after finish and reset. The pulled fraction is ignored. The constructor
 * calls reset, so the spinner starts hidden.
 */
package com.dalredex.library.third.refreshlayout.Footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dalredex.library.third.refreshlayout.IBottomView;

/**
 * Load-more footer: a small spinner that turns while pulling and loading.
 */
public class LoadingView extends FrameLayout implements IBottomView {

    private final ProgressBar progressBar;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 24 dp rounded to pixels.
        int size = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction) {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void startAnim() {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onFinish() {
        // INVISIBLE keeps the spinner's space in the layout, so the footer does not change size.
        progressBar.setVisibility(INVISIBLE);
    }

    @Override
    public void reset() {
        progressBar.setVisibility(INVISIBLE);
    }
}
