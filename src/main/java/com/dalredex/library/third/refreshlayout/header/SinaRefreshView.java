/*
 * Builds a horizontal, centred refresh header: an arrow image and a hidden indeterminate spinner
 * of the same size, then a state label, all switched through the IHeaderView callbacks.
 * onPullingDown picks the pull or release text and turns the arrow, startAnim swaps the arrow for
 * the spinner and shows the refreshing text, and reset brings back the upright arrow with the pull
 * text. The three label strings are loaded from resources and can be replaced through the setters,
 * which only store them; setPullDownStr also shows its text at once when no refresh is running.
 */
package com.dalredex.library.third.refreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalredex.library.R;
import com.dalredex.library.third.refreshlayout.IHeaderView;
import com.dalredex.library.utils.XVUtils;

/**
 * Refresh header: an arrow (spinner while refreshing) next to a state text.
 */
public class SinaRefreshView extends LinearLayout implements IHeaderView {

    private final ImageView ivArrow;
    private final ProgressBar progressBar;
    private final TextView tvState;
    private String pullDownStr;
    private String releaseRefreshStr;
    private String refreshingStr;

    public SinaRefreshView(Context context) {
        this(context, null);
    }

    public SinaRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 20dp in pixels, rounded by adding 0.5 before truncating; at density 1.5 that is 30.5,
        // giving 30.
        int size = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);

        ivArrow = new ImageView(context);
        // The arrow drawable is looked up by name at runtime; when the returned id is not positive
        // the ImageView keeps no image.
        int arrowRes = XVUtils.getResId("icRefreshPullArrow", "drawable");
        if (arrowRes > 0) ivArrow.setImageResource(arrowRes);
        addView(ivArrow, new LayoutParams(size, size));

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(size, size));

        tvState = new TextView(context);
        tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvState.setTextColor(ContextCompat.getColor(context, R.color.textSecondary));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label sits half an icon width to the right of the icon.
        lp.leftMargin = size / 2;
        addView(tvState, lp);

        pullDownStr = context.getString(R.string.label_pull_refresh);
        releaseRefreshStr = context.getString(R.string.label_release_refresh);
        refreshingStr = context.getString(R.string.label_is_refreshing);
        // Runs after the strings are loaded so the label starts with the pull text, the spinner
        // hidden and the arrow upright.
        reset();
    }

    public void setPullDownStr(String pullDownStr) {
        this.pullDownStr = pullDownStr;
        // A visible spinner means a refresh is running, so the label keeps the refreshing text and
        // the new text appears at the next pull or reset.
        if (progressBar.getVisibility() != VISIBLE) tvState.setText(pullDownStr);
    }

    public void setReleaseRefreshStr(String releaseRefreshStr) {
        this.releaseRefreshStr = releaseRefreshStr;
    }

    public void setRefreshingStr(String refreshingStr) {
        this.refreshingStr = refreshingStr;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction) {
        // A fraction of 1.0 or more switches to the release text and turns the arrow 180 degrees;
        // at 0.8 the pull text stays and the arrow is upright.
        boolean release = fraction >= 1f;
        tvState.setText(release ? releaseRefreshStr : pullDownStr);
        ivArrow.setRotation(release ? 180f : 0f);
    }

    @Override
    public void startAnim() {
        ivArrow.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        tvState.setText(refreshingStr);
    }

    @Override
    public void onFinish() {
        // Only the spinner is hidden here; the arrow stays gone and the refreshing text stays
        // until reset.
        progressBar.setVisibility(GONE);
    }

    @Override
    public void reset() {
        progressBar.setVisibility(GONE);
        ivArrow.setVisibility(VISIBLE);
        ivArrow.setRotation(0f);
        tvState.setText(pullDownStr);
    }
}
