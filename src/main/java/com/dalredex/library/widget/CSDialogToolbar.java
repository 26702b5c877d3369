/*
 * Builds a dialog title bar in code as three TextViews in one FrameLayout: cancel pinned to the
 * start edge, a bold single-line title centred between them, and save pinned to the end edge. Both
 * button clicks go to a single OnButtonClick listener that may be set at any time. While no
 * listener is set, the clicks are dropped.
 */
package com.dalredex.library.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalredex.library.R;

/**
 * Dialog title bar: Cancel on the left, the title in the middle and Save on the right.
 */
public class CSDialogToolbar extends FrameLayout {

    public interface OnButtonClick {
        void onCancelClick();

        void onSaveClick();
    }

    private TextView tvTitle;
    private TextView btnCancel;
    private TextView btnSave;
    private OnButtonClick onButtonClick;

    public CSDialogToolbar(Context context) {
        this(context, null);
    }

    public CSDialogToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CSDialogToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // dp() rounds to the nearest pixel: 16dp at density 1.5 is 24 + 0.5 = 24.5, truncated to
        // 24 px.
        int padding = dp(16);
        setMinimumHeight(dp(50));

        btnCancel = makeText(R.string.label_cancel, ContextCompat.getColor(context, R.color.textSecondary));
        btnCancel.setPadding(padding, 0, padding, 0);
        addView(btnCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        // Passing 0 makes makeText skip setText, so the title stays empty until setTitle is
        // called.
        tvTitle = makeText(0, ContextCompat.getColor(context, R.color.textPrimary));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setSingleLine(true);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The 80dp kept on each side reserves room for the buttons. A long title then stops short
        // of them instead of running underneath, because it is single-line.
        titleLp.leftMargin = titleLp.rightMargin = dp(80);
        addView(tvTitle, titleLp);

        btnSave = makeText(R.string.label_ok, ContextCompat.getColor(context, R.color.colorAccent));
        btnSave.setPadding(padding, 0, padding, 0);
        addView(btnSave, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still receives
                // clicks.
                if (onButtonClick != null) onButtonClick.onCancelClick();
            }
        });
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClick != null) onButtonClick.onSaveClick();
            }
        });
    }

    private TextView makeText(int textRes, int color) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        // A zero id means no text. It avoids the resource lookup that setText would do with id 0.
        if (textRes != 0) tv.setText(textRes);
        return tv;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }
}
