/*
 * Shows a bottom-docked, full-screen dialog with an age range seek bar and reports the chosen
 * minimum and maximum to an OnPickedListener. Bounds and starting thumbs arrive in the argument
 * bundle built by newInstance. onCreateView injects and inflates the layout, and onViewCreated
 * wires the toolbar and calls initAgeRange. The bar's thumb-setup callback moves the min and max
 * labels over their thumbs, and its change callback updates the labels and startMin/startMax,
 * which onSaveClick passes on.
 */
package com.dalredex.library.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalredex.library.R;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.listener.OnPickedListener;
import com.dalredex.library.rangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.AgeRangeSeekBar;
import com.dalredex.library.widget.CSDialogToolbar;

public class AgeRangeDialog extends DialogFragment implements CSDialogToolbar.OnButtonClick {

    public static final String TAG = "AgeRangeDialog";

    @RBind
    private @LayoutRes
    int dialogRangePicker;

    @VBind
    private CSDialogToolbar mDialogToolbar;

    @VBind
    protected AgeRangeSeekBar mRangeSeekBar;

    /**
     * Default thumb positions come from integer resources. initAgeRange overwrites them from the
     * arguments when present, and the change listener keeps them at the current thumb values, so
     * onSaveClick reports whatever these hold.
     */
    protected int startMin = XVUtils.getInteger(R.integer.app_default_min_age);
    protected int startMax = XVUtils.getInteger(R.integer.app_default_max_age);

    @VBind
    protected TextView tvMax;

    @VBind
    private TextView tvMin;

    private OnPickedListener mListener;

    public void setListener(OnPickedListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The arguments hold the bar's bounds and the starting thumb positions; e.g. newInstance(18,
     * 60, 25, 35) gives a bar spanning 18 to 60 with thumbs at 25 and 35.
     */
    public static AgeRangeDialog newInstance(int min, int max, int minStart, int maxStart) {
        AgeRangeDialog fragment = new AgeRangeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_min", min);
        bundle.putInt("extra_max", max);
        bundle.putInt("extra_min_start", minStart);
        bundle.putInt("extra_max_start", maxStart);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_MustacheDialog_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // RInject runs before inflate because inflate reads dialogRangePicker, which nothing in
        // this class assigns; XInject comes after because it is handed the inflated view.
        RInject.getInstance().inject(this);
        View view = inflater.inflate(dialogRangePicker, container);
        XInject.getInstance().inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mDialogToolbar.setTitle(R.string.label_age_range);
        mDialogToolbar.setOnButtonClick(this);

        initAgeRange();
    }

    protected void initAgeRange() {
        float min = startMin;
        float max = startMax;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // These two reads have no fallback, so a bundle lacking the keys yields 0 for the
            // bounds, while the start keys fall back to the bound values instead.
            min = bundle.getInt("extra_min");
            max = bundle.getInt("extra_max");
            startMin = bundle.getInt("extra_min_start", (int) min);
            startMax = bundle.getInt("extra_max_start", (int) max);
        }
        mRangeSeekBar.setMinValue(min);
        mRangeSeekBar.setMaxValue(max);
        mRangeSeekBar.setMinStartValue(startMin).setMaxStartValue(startMax).setGap(1.f).apply();

        mRangeSeekBar.setListener(new AgeRangeSeekBar.OnSetupThumbListener() {
            @Override
            public void onSetupThumb(RectF rectF, boolean isMin) {
                setTipsViewPos(rectF.left, isMin);
            }
        });
        mRangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Values are truncated to int for reporting on save, while the labels show the
                // Number as the bar passed it.
                startMin = minValue.intValue();
                startMax = maxValue.intValue();
                tvMin.setText("" + minValue);
                tvMax.setText("" + maxValue);
            }
        });
    }

    private void setTipsViewPos(float pos, boolean isMin) {
        TextView tipsView = tvMin;
        if (!isMin) {
            tipsView = tvMax;
        }
        // Centers the label over the thumb: e.g. thumb left 100, thumb width 40 and label width 30
        // give 100 + 20 - 15 = 105. The label width is halved with integer division (31 gives 15),
        // and it is 0 before the label is laid out, so the label's left edge then sits at the
        // thumb center.
        float x = pos + mRangeSeekBar.getThumbWidth() / 2f - tipsView.getWidth() / 2;
        // A fresh wrap-content params object replaces the label's previous params on each call, so
        // only the left margin set here is kept.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) x;
        tipsView.setLayoutParams(lp);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Docks the window at the bottom and sizes it to the full screen width and height.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(XVUtils.getScreenWidth(), XVUtils.getScreenHeight());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCancelClick() {
        // Allowing state loss lets the dismiss go through even after the host's state has been
        // saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onSaveClick() {
        // Dismisses first, then reports picker code 1 with the last thumb values; with no listener
        // the choice is dropped.
        dismissAllowingStateLoss();
        if (mListener != null) mListener.onPicked(1, startMin, startMax);
    }

}
