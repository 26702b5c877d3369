/*
 * Shows a bottom-anchored wheel of age numbers and reports the chosen age through
 * OnAgePickedListener when the done button is tapped. newInstance stores the starting age in the
 * arguments. onCreateView inflates the injected layout and binds its views, and onViewCreated
 * reads the age bounds from integer resources and fills the wheel. The wheel's selection callback
 * keeps selectedAge current, and onClick hands that value to the listener. The listener is a plain
 * field, so setListener has to be called separately from newInstance.
 */
package com.dalredex.social.genesis.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

import java.util.ArrayList;

/**
 * 年龄选择对话框
 */
public class AgePickDialog extends DialogFragment {

    public static final String TAG = "AgePickDialog";

    /**
     * Layout resource id, filled in by RInject in onCreateView before it is used for inflation; it
     * holds 0 until then.
     */
    @RBind
    private int dialogWheelPicker;

    @VBind
    private LinearLayout lnlContent;
    @VBind
    private WheelView mWheelView;

    public static final String ARG_DEFAULT_AGE = "arg_default_age";

    private OnAgePickedListener mListener;

    public interface OnAgePickedListener {
        void onAgePicked(int age);
    }

    /**
     * Bounds are read from resources in onViewCreated; wheel position p always stands for age
     * minAge + p.
     */
    private int minAge, maxAge;
    /**
     * Last age reported by the wheel callback; this is the value given to the listener on done.
     */
    private int selectedAge;

    /**
     * The starting age goes into the arguments so it survives recreation of the fragment; the
     * listener is not stored there.
     */
    public static AgePickDialog newInstance(int age) {
        Bundle args = new Bundle();
        args.putInt(ARG_DEFAULT_AGE, age);
        AgePickDialog fragment = new AgePickDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnAgePickedListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_MustacheDialog_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is removed and the window background cleared before any content is
        // added, because a window feature cannot be requested once content exists.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // inject layout
        RInject.getInstance().inject(this);
        // dialogWheelPicker is only valid after the RInject call above, and XInject needs the
        // inflated root, so these three steps must keep this order.
        View rootView = inflater.inflate(dialogWheelPicker, container);
        // inject view
        XInject.getInstance().inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        minAge = XVUtils.getInteger(R.integer.app_default_min_age);
        maxAge = XVUtils.getInteger(R.integer.app_default_max_age);
        int defAge = XVUtils.getInteger(R.integer.app_default_age);
        Bundle arguments = getArguments();
        // Bundle.getInt gives 0 for a missing key, so only a missing bundle falls back to the
        // resource default age.
        int age = arguments != null ? arguments.getInt(ARG_DEFAULT_AGE) : defAge;
        initWithPick(age);
    }

    /**
     * Sets up a five-row looping Holo wheel over the age strings, with a transparent background
     * and accent-coloured selection, then scrolls to the starting age.
     */
    private void initWithPick(int age) {
        mWheelView.setWheelAdapter(new ArrayWheelAdapter(getContext())); // 文本数据源
        mWheelView.setWheelSize(5); // 选择数量为5
        mWheelView.setWheelData(createArrays()); // 数据集合
        mWheelView.setSkin(WheelView.Skin.Holo); // 皮肤
        mWheelView.setLoop(true);
        mWheelView.setWheelClickable(true);
        mWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String s) {
                // Item p holds the string for minAge + p, so adding minAge recovers the age; with
                // minAge 18, position 3 gives 21.
                selectedAge = position + minAge;
            }
        });
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.TRANSPARENT;
        style.textColor = XVUtils.getColor(R.color.theme_age_text_color);
        style.selectedTextColor = XVUtils.getColor(R.color.colorAccent);
        style.holoBorderColor = XVUtils.getColor(R.color.colorAccent);
        mWheelView.setStyle(style);
        // Turns the age back into a wheel index, the inverse of the listener's mapping; age 21
        // with minAge 18 selects position 3.
        mWheelView.setSelection(age - minAge);
    }

    private ArrayList<String> createArrays() {
        ArrayList<String> arrayList = new ArrayList<>();
        // One string per age from minAge up to maxAge - 1; with minAge 18 and maxAge 21 the list
        // is "18", "19", "20", and it is empty when maxAge is not above minAge.
        int size = maxAge - minAge;
        for (int i = 0; i < size; i++) {
            arrayList.add((minAge + i) + "");
        }
        return arrayList;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = XVUtils.getScreenWidth();
            // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural height;
            // the window gets that height and the full screen width, anchored at the bottom.
            lnlContent.measure(0, 0);
            int height = lnlContent.getMeasuredHeight();
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @XClick(ids = {"btnDone"})
    public void onClick(View view) {
        // Quick repeated taps are ignored, so a double tap does not report twice.
        if (XVUtils.isFastClick()) return;
        // The dialog is dismissed before the listener runs, and the listener receives selectedAge
        // as it was at the time of the tap.
        dismiss();
        if (mListener != null) {
            mListener.onAgePicked(selectedAge);
        }
    }

}
