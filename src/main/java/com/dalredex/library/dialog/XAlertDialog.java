/*
 * Builds a confirm dialog entirely in code: builder creates a rounded white column holding a
 * title, a message, a one-pixel rule and a row of two equal-width buttons, all hidden except the
 * rule, inside a Dialog 80% of the screen wide. The setters fill and reveal those views and return
 * this for chaining, so builder must run before any of them. Binding either button also decides
 * whether the vertical divider between them shows. show and dismiss act only when the dialog
 * exists and its showing state allows it.
 */
package com.dalredex.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalredex.library.R;

/**
 * Confirm dialog with an optional title, a message and one or two buttons, used like:
 * new XAlertDialog(ctx).builder().setMsg(..).setNegativeButton(..).setPositiveButton(..).show().
 * Buttons only call their listener; the listener dismisses.
 */
public class XAlertDialog {

    private final Context mContext;
    /**
     * Null until builder runs; isShowing, show and dismiss check for that, while the other setters
     * dereference it directly.
     */
    private Dialog mDialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private TextView btnNeg;
    private TextView btnPos;
    private View vButtonDivider;

    public XAlertDialog(Context context) {
        this.mContext = context;
    }

    public XAlertDialog builder() {
        // 20 dp, e.g. 60 px on a density-3 screen, reused for all the text paddings.
        int padding = dp(20);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        tvTitle = new TextView(mContext);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimary));
        tvTitle.setPadding(padding, padding, padding, 0);
        // Title and message start as GONE so a dialog without them takes no space for them.
        tvTitle.setVisibility(View.GONE);
        root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvMsg = new TextView(mContext);
        tvMsg.setGravity(Gravity.CENTER);
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvMsg.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimary));
        tvMsg.setPadding(padding, padding, padding, padding);
        tvMsg.setVisibility(View.GONE);
        root.addView(tvMsg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Opaque light grey shared by the horizontal rule and the vertical button divider.
        int dividerColor = 0xFFE5E5E5;
        View line = new View(mContext);
        line.setBackgroundColor(dividerColor);
        // Height 1 here is one raw pixel, not 1 dp.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnNeg = makeButton(ContextCompat.getColor(mContext, R.color.textSecondary));
        // Width 0 with weight 1 splits the row equally between the buttons; when one stays GONE
        // the other takes the full width.
        buttons.addView(btnNeg, new LinearLayout.LayoutParams(0, dp(48), 1f));
        vButtonDivider = new View(mContext);
        vButtonDivider.setBackgroundColor(dividerColor);
        // Stays hidden until bindButton finds both buttons visible.
        vButtonDivider.setVisibility(View.GONE);
        buttons.addView(vButtonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        btnPos = makeButton(ContextCompat.getColor(mContext, R.color.colorAccent));
        buttons.addView(btnPos, new LinearLayout.LayoutParams(0, dp(48), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(mContext, R.style.Theme_AlertDialogStyle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Example: a 1080 px wide screen gives an 864 px wide dialog.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f);
        mDialog.setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded root drawable define the visible
            // shape.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Applies the same width to the window's own attributes, which govern the dialog's
            // size on screen.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    private TextView makeButton(int color) {
        TextView button = new TextView(mContext);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        button.setVisibility(View.GONE);
        return button;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 8 dp at density 2.625 is 21.0, plus 0.5 truncates to 21.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public XAlertDialog setTitle(int resId) {
        tvTitle.setText(resId);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public XAlertDialog setMsg(int resId) {
        tvMsg.setText(resId);
        tvMsg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Needs builder to have run first, since mDialog is used without a null check.
     */
    public XAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public XAlertDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
        return this;
    }

    public XAlertDialog setPositiveButton(int resId, final View.OnClickListener listener) {
        bindButton(btnPos, resId, listener);
        return this;
    }

    public XAlertDialog setNegativeButton(int resId, final View.OnClickListener listener) {
        bindButton(btnNeg, resId, listener);
        return this;
    }

    private void bindButton(TextView button, int resId, final View.OnClickListener listener) {
        button.setText(resId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves a visible button that does nothing; the dialog is never
                // dismissed here, only by the listener or by cancel.
                if (listener != null) listener.onClick(v);
            }
        });
        // Rechecked after each bind, so the order of setPositiveButton and setNegativeButton does
        // not matter; the divider appears only once both are bound.
        vButtonDivider.setVisibility(btnPos.getVisibility() == View.VISIBLE && btnNeg.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        // The showing check keeps a second show call from acting on an already open dialog.
        if (mDialog != null && !mDialog.isShowing()) mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }
}
