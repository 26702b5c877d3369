/*
 * Switches one FrameLayout between five state views by visibility, so exactly one non-null state
 * shows at a time. After inflation, setupViews takes the first XML child as content and the
 * second, or a built default, as custom. It then adds loading, empty and error views on top. Every
 * public show method calls setupViews first, and the mReady flag makes that setup run only once.
 * The container therefore also works when it is built in code and never inflated. Each show method
 * ends in the private show(View), which sets the chosen view VISIBLE and every other state GONE.
 */
package com.dalredex.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalredex.library.R;
import com.dalredex.library.utils.XVUtils;

/**
 * State container with five states: loading, content, empty, network error and custom. Exactly one
 * is visible at a time.
 * <p>
 * Children declared in XML: the first is the content view, the optional second one is the custom
 * view. Without a second child a default custom view is added, holding ivEmpty (ImageView), tvEmpty
 * (TextView) and btnRefresh (Button), which AppUtils.showEmpty/showNetworkError fill.
 */
public class XLoading extends FrameLayout {

    /**
     * Drawable names, resolved through XVUtils whenever no explicit icon is supplied.
     */
    private static final String RES_EMPTY = "icEmptyData";
    private static final String RES_NO_NETWORK = "icNoNetwork";

    private View mContentView;
    private View mCustomView;
    private View mLoadingView;
    private StateView mEmptyView;
    private StateView mErrorView;
    /**
     * Set at the start of setupViews, before any children are added, so later calls skip the whole
     * setup.
     */
    private boolean mReady;

    public XLoading(Context context) {
        this(context, null);
    }

    public XLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    private void setupViews() {
        if (mReady) return;
        mReady = true;
        // Without children the content is null. show() skips null entries, so showContent then
        // hides every state and shows nothing.
        mContentView = getChildCount() > 0 ? getChildAt(0) : null;
        // Only the first two children are claimed; any further XML children are left alone and
        // keep their own visibility.
        if (getChildCount() > 1) {
            mCustomView = getChildAt(1);
        } else {
            mCustomView = makeDefaultCustomView();
            addView(mCustomView);
        }
        mLoadingView = makeLoadingView();
        addView(mLoadingView);
        mEmptyView = new StateView(getContext());
        addView(mEmptyView);
        mErrorView = new StateView(getContext());
        addView(mErrorView);
        // The content is the state shown after setup.
        show(mContentView);
    }

    public void showLoading() {
        setupViews();
        show(mLoadingView);
    }

    public void showContent() {
        setupViews();
        show(mContentView);
    }

    public void showCustom() {
        setupViews();
        show(mCustomView);
    }

    public void showEmpty(String tips, OnClickListener listener) {
        showEmpty(null, tips, listener);
    }

    public void showEmpty(Drawable icon, String tips, OnClickListener listener) {
        setupViews();
        if (icon != null) {
            // A supplied icon replaces the image; with null, the default empty icon is looked up
            // again on every call.
            mEmptyView.ivIcon.setImageDrawable(icon);
        } else {
            mEmptyView.setIconRes(XVUtils.getResId(RES_EMPTY, "drawable"));
        }
        mEmptyView.tvTips.setText(tips);
        mEmptyView.setOnClickListener(listener);
        // The empty view is clickable only when there is a listener, so with null, taps pass
        // through it.
        mEmptyView.setClickable(listener != null);
        show(mEmptyView);
    }

    public void showNetworkError(OnClickListener listener) {
        setupViews();
        // The tip text comes from a string resource, so the error view always shows the same
        // wording; only the click listener varies between calls.
        mErrorView.setIconRes(XVUtils.loadResId(RES_NO_NETWORK, "drawable"));
        mErrorView.tvTips.setText(R.string.tips_no_network);
        mErrorView.setOnClickListener(listener);
        mErrorView.setClickable(listener != null);
        show(mErrorView);
    }

    private void show(View target) {
        // The array is built on each call because the fields stay null until setupViews has run.
        View[] states = {mContentView, mCustomView, mLoadingView, mEmptyView, mErrorView};
        for (View v : states) {
            if (v != null) v.setVisibility(v == target ? VISIBLE : GONE);
        }
    }

    private View makeLoadingView() {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Clickable, so taps on the loading overlay are consumed and never reach what lies beneath
        // it.
        layout.setClickable(true);
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    private View makeDefaultCustomView() {
        StateView view = new StateView(getContext());
        // The ids let callers find the default custom view's parts with findViewById.
        view.ivIcon.setId(R.id.ivEmpty);
        view.tvTips.setId(R.id.tvEmpty);
        Button btnRefresh = new Button(getContext());
        btnRefresh.setId(R.id.btnRefresh);
        btnRefresh.setText(R.string.label_try_again);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin is in dp, computed through the StateView helper because the container has no
        // dp method of its own.
        lp.topMargin = view.dp(16);
        view.addView(btnRefresh, lp);
        return view;
    }

    /**
     * Centered icon above a line of text.
     */
    private static class StateView extends LinearLayout {
        final ImageView ivIcon;
        final TextView tvTips;

        StateView(Context context) {
            super(context);
            setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int padding = dp(24);
            setPadding(padding, padding, padding, padding);
            ivIcon = new ImageView(context);
            addView(ivIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tvTips = new TextView(context);
            tvTips.setGravity(Gravity.CENTER);
            tvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvTips.setTextColor(ContextCompat.getColor(context, R.color.textSecondary));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(12);
            addView(tvTips, lp);
        }

        void setIconRes(int resId) {
            // A positive id loads the image. Any other value clears the icon instead of asking
            // ImageView to load a non-positive id.
            if (resId > 0) {
                ivIcon.setImageResource(resId);
            } else {
                ivIcon.setImageDrawable(null);
            }
        }

        int dp(float dp) {
            return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
