/*
 * Shows a bottom-anchored dialog fragment for picking a height range with a two-thumb
 * AgeRangeSeekBar. onViewCreated titles the CSDialogToolbar, sets this class as its button
 * handler, and then initHeightRange loads the bounds and starting thumbs from the arguments. While
 * the user drags, startMin and startMax follow the bar, and two labels show formatted values
 * placed over each thumb. Save dismisses and passes the current pair to OnPickedListener; Cancel
 * only dismisses.
 */
package com.dalredex.library.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalredex.library.R;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.listener.OnPickedListener;
import com.dalredex.library.utils.AttrPickerUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.AgeRangeSeekBar;
import com.dalredex.library.widget.CSDialogToolbar;

public class HeightRangeDialog extends DialogFragment implements CSDialogToolbar.OnButtonClick {

    public static final String TAG = "HeightRangeDialog";

    @VBind
    protected AgeRangeSeekBar mRangeSeekBar;

    @VBind
    private CSDialogToolbar mDialogToolbar;

    @VBind
    protected TextView tvMax;

    @VBind
    private TextView tvMin;

    /**
     * Defaults come from integer resources; when there are no arguments they also serve as the
     * bar's bounds.
     */
    protected int startMin = XVUtils.getInteger(R.integer.app_default_min_height);

    protected int startMax = XVUtils.getInteger(R.integer.app_default_max_height);

    private OnPickedListener mListener;

    @RBind
    private int dialogRangePicker;

    public void setListener(final OnPickedListener listener) {
        mListener = listener;
    }

    /**
     * min and max are the bar's bounds; startMin and startMax are the values selected at first.
     */
    public static HeightRangeDialog newInstance(int min, int max, int startMin, int startMax) {
        HeightRangeDialog dialog = new HeightRangeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_min", min);
        bundle.putInt("extra_max", max);
        bundle.putInt("extra_min_start", startMin);
        bundle.putInt("extra_max_start", startMax);
        dialog.setArguments(bundle);
        return dialog;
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

        //1.在使用前调用注入方法
        RInject.getInstance().inject(this);

        //2.加载view，参数为本类的layoutId
        View inflate = inflater.inflate(dialogRangePicker, container);

        //3.在onCreateView中注入view
        XInject.getInstance().inject(this, inflate);

        return inflate;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mDialogToolbar.setTitle(R.string.label_height_range);

        mDialogToolbar.setOnButtonClick(this);

        initHeightRange();
    }

    protected void initHeightRange() {
        Bundle bundle = getArguments();
        float minRange = startMin, maxRange = startMax;
        // With arguments, a missing bound key gives 0, and a missing start key falls back to its
        // bound.
        if (bundle != null) {
            minRange = bundle.getInt("extra_min");
            maxRange = bundle.getInt("extra_max");
            startMin = bundle.getInt("extra_min_start", (int) minRange);
            startMax = bundle.getInt("extra_max_start", (int) maxRange);
        }

        mRangeSeekBar.setMinValue(minRange);

        mRangeSeekBar.setMaxValue(maxRange);

        // Once the bar is configured, a thumb listener keeps each label over its thumb. A change
        // listener copies the values into startMin and startMax, so onSaveClick reports whatever
        // was selected last.
        mRangeSeekBar.setMinStartValue(startMin)
                .setMaxStartValue(startMax)
                .setGap(1)
                .apply();

        // or set listener
        mRangeSeekBar.setListener((thumbRect, isMin) -> setTipsViewPos(thumbRect.left, isMin));
        // get min and max text view
        mRangeSeekBar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            // intValue truncates any fractional part.
            startMin = minValue.intValue();
            startMax = maxValue.intValue();
            // Both labels are formatted by AttrPickerUtils.getValue with the fixed selector 9.
            tvMin.setText(AttrPickerUtils.getValue(9, minValue.intValue()));
            tvMax.setText(AttrPickerUtils.getValue(9, maxValue.intValue()));
        });
    }


    /**
     * Centers the label over the thumb: left margin = thumb left + half thumb width - half label
     * width. Example: a thumb at 200 with width 40 and a 60-wide label gives 200 + 20 - 30 = 190.
     * Each call replaces the label's layout params with new wrap-content FrameLayout params.
     */
    private void setTipsViewPos(float left, boolean isMin) {
        TextView curTipsTv = isMin ? tvMin : tvMax;
        float dLeft = left + mRangeSeekBar.getThumbWidth() / 2.0F - curTipsTv.getWidth() / 2;
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        p.leftMargin = (int) dLeft;
        curTipsTv.setLayoutParams(p);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Each start anchors the window to the bottom and sizes it to the full screen.
        if (dialog != null) {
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
        dismissAllowingStateLoss();
    }

    /**
     * Reports with the fixed type 2 and the values from the last change event, or the starting
     * values if the user never moved a thumb.
     */
    @Override
    public void onSaveClick() {
        dismissAllowingStateLoss();
        if (mListener != null) {
            mListener.onPicked(2, startMin, startMax);
        }
    }
}
