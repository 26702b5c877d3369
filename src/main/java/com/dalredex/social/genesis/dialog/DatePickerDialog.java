/*
 * Lets the user pick a birthday within the allowed age span and returns it as a zero-padded
 * year-month-day string together with an age. onCreateView inflates and binds the layout, sets the
 * toolbar title and fetches the shared SignUpBean. onViewCreated limits the picker to dates
 * between maxAge and minAge years before today, then preselects either the stored birthday or the
 * default age. The picker's change callback keeps selectedDate current. The toolbar's save button
 * formats that date for OnDatePickedListener and dismisses the dialog, while cancel only dismisses
 * it.
 */
package com.dalredex.social.genesis.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalredex.api.model.basic.SignUpBean;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.third.pickview.DateTimePickerView;
import com.dalredex.library.utils.TimeUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.CSDialogToolbar;
import com.dalredex.social.genesis.R;

import java.util.Calendar;

/**
 * 生日选择对话框
 */
public class DatePickerDialog extends DialogFragment
        implements CSDialogToolbar.OnButtonClick, DateTimePickerView.OnSelectedDateChangedListener {

    public static final String TAG = "DatePickerDialog";

    /**
     * Layout resource id, filled in by RInject before inflation in onCreateView.
     */
    @RBind
    private int dialogDatePicker;

    @VBind
    private CSDialogToolbar mDialogToolbar;
    @VBind
    private DateTimePickerView mDatePicker;

    @VBind
    private LinearLayout lnlContent;

    /**
     * Assigned from SignUpBean.getInstance() in onCreateView; onViewCreated reads its birthday, so
     * the assignment has to happen first.
     */
    protected SignUpBean signUpBean;

    private OnDatePickedListener mDatePickedListener;

    public interface OnDatePickedListener {
        void onDatePicked(String date, int age);
    }

    public void setDatePickedListener(OnDatePickedListener listener) {
        mDatePickedListener = listener;
    }

    public static DatePickerDialog newInstance() {
        return new DatePickerDialog();
    }

    public DatePickerDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_MustacheDialog_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // inject layout
        RInject.getInstance().inject(this);
        View rootView = inflater.inflate(dialogDatePicker, container);
        // inject view
        XInject.getInstance().inject(this, rootView);
        // The toolbar's cancel and save buttons call back into onCancelClick and onSaveClick
        // through this listener.
        mDialogToolbar.setTitle(R.string.label_birthday);
        mDialogToolbar.setOnButtonClick(this);
        // data
        signUpBean = SignUpBean.getInstance();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int minAge = XVUtils.getInteger(R.integer.app_default_min_age);
        int maxAge = XVUtils.getInteger(R.integer.app_default_max_age);
        // The latest selectable date is today moved back minAge years; with minAge 18 and today in
        // year Y, it is the same month and day in year Y - 18.
        calendar.set(year - minAge, month, day);
        mDatePicker.setEndDate(calendar);
        Calendar calendar2 = Calendar.getInstance();
        // The earliest selectable date uses maxAge the same way, which bounds the oldest age that
        // can be picked.
        calendar2.set(year - maxAge, month, day);
        mDatePicker.setStartDate(calendar2);
        selectedDate = Calendar.getInstance();
        // With no stored birthday, the preselected date is today moved back by the default age.
        if (TextUtils.isEmpty(signUpBean.getBirthday())) {
            int age = XVUtils.getInteger(R.integer.app_default_age);
            selectedDate.set(year - age, month, day);
        } else {
            // A stored birthday is split on '-' into year, month and day, and Calendar months
            // start at 0, so a month part of 05 becomes index 4.
            String[] split = signUpBean.getBirthday().split("-");
            selectedDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
        }
        mDatePicker.setSelectedDate(selectedDate);
        // From here on, every change in the picker replaces selectedDate.
        mDatePicker.setOnSelectedDateChangedListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = XVUtils.getScreenWidth();
            // measure(0, 0) lets the content report its natural height, which becomes the window
            // height at full screen width, anchored at the bottom.
            lnlContent.measure(0, 0);
            int height = lnlContent.getMeasuredHeight();
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCancelClick() {
        dismiss();
    }

    /**
     * Current pick: set to the preselected date in onViewCreated and replaced by
     * onSelectedDateChanged.
     */
    private Calendar selectedDate;

    @Override
    public void onSaveClick() {
        // With no date to report, the dialog closes without calling the listener.
        if (selectedDate == null) {
            dismiss();
            return;
        }
        int year = selectedDate.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added before formatting.
        int month = selectedDate.get(Calendar.MONTH) + 1;
        // Month and day are padded to two digits, so month 5 and day 7 in year Y give "Y-05-07".
        String monthStr = month < 10 ? "0" + month : month + "";
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        String dayStr = day < 10 ? "0" + day : day + "";
        String date = year + "-" + monthStr + "-" + dayStr;
        if (null != mDatePickedListener) {
            // The age passed along is the one TimeUtils.getAge computes from the selected date.
            mDatePickedListener.onDatePicked(date, TimeUtils.getAge(selectedDate));
        }
        dismiss();
    }

    @Override
    public void onSelectedDateChanged(Calendar newDate) {
        selectedDate = newDate;
    }
}
