/*
 * Shows one selectedDate on three wheels: year, month index 0–11 and day of month. Every change
 * goes through select, which clamps the date into start..end, narrows each wheel to what the
 * chosen year and month allow, and then sets the values. A wheel change rebuilds a date from all
 * three wheels and calls select with notify set; the public setters call it without notifying.
 * Dates are compared through dayKey, so the time of day plays no part.
 */
package com.dalredex.library.third.pickview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Date picker made of year, month and day wheels, limited to [startDate, endDate]. Every change of
 * the selected day is reported with a new Calendar.
 */
public class DateTimePickerView extends LinearLayout {

    public interface OnSelectedDateChangedListener {
        void onSelectedDateChanged(Calendar date);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final String[] monthNames;
    private Calendar startDate;
    private Calendar endDate;
    /**
     * Starts as the current moment and is clamped by the select call in the constructor.
     */
    private Calendar selectedDate = Calendar.getInstance();
    private OnSelectedDateChangedListener listener;

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Short month names for the default locale, indexed by Calendar month and sliced in select
        // for the month wheel labels.
        monthNames = new DateFormatSymbols().getShortMonths();
        yearPicker = addPicker();
        monthPicker = addPicker();
        dayPicker = addPicker();
        startDate = Calendar.getInstance();
        // set() keeps the current time-of-day fields, which dayKey ignores.
        startDate.set(1900, Calendar.JANUARY, 1);
        endDate = Calendar.getInstance();
        endDate.set(2100, Calendar.DECEMBER, 31);
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar date = Calendar.getInstance();
                // clear() zeroes every field, so the rebuilt date is at midnight.
                date.clear();
                int day = dayPicker.getValue();
                date.set(yearPicker.getValue(), monthPicker.getValue(), 1);
                // Keeps the day inside the new month. Example: day 31 with the month changed to
                // February 2023 gives 28.
                date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                select(date, true);
            }
        };
        yearPicker.setOnValueChangedListener(changeListener);
        monthPicker.setOnValueChangedListener(changeListener);
        dayPicker.setOnValueChangedListener(changeListener);
        select(selectedDate, false);
    }

    private NumberPicker addPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        // Keeps the picker's inner text field from taking focus.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // With wrapping off, the wheel cannot jump from its max straight to its min.
        picker.setWrapSelectorWheel(false);
        // Equal weights give the three wheels equal widths.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    public void setStartDate(Calendar startDate) {
        // Cloned so later changes to the caller's Calendar do not move the range; the current
        // selection is then re-clamped.
        this.startDate = (Calendar) startDate.clone();
        select(selectedDate, false);
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = (Calendar) endDate.clone();
        select(selectedDate, false);
    }

    public void setSelectedDate(Calendar date) {
        select(date, false);
    }

    public void setOnSelectedDateChangedListener(OnSelectedDateChangedListener listener) {
        this.listener = listener;
    }

    private static int dayKey(Calendar c) {
        // Month (0–11) and day (at most 31) each fit in two decimal digits, so integer order
        // matches date order. Example: 5 February 2024 gives 20240105.
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Clamps date into the range, updates the wheels and, when asked, reports the new date.
     */
    private void select(Calendar date, boolean notify) {
        Calendar start = startDate;
        // If the end is before the start, the range shrinks to the start day alone.
        Calendar end = dayKey(endDate) < dayKey(startDate) ? startDate : endDate;
        Calendar clamped = Calendar.getInstance();
        clamped.clear();
        // date may become start or end itself; only its year, month and day are copied into
        // clamped.
        if (dayKey(date) < dayKey(start)) date = start;
        if (dayKey(date) > dayKey(end)) date = end;
        clamped.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        selectedDate = clamped;

        int year = clamped.get(Calendar.YEAR);
        int month = clamped.get(Calendar.MONTH);
        setRange(yearPicker, start.get(Calendar.YEAR), end.get(Calendar.YEAR), null);

        // Example: start 15 March 2020 with year 2020 selected shows the months March to December,
        // using monthNames[2..11] as labels.
        int minMonth = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) : Calendar.JANUARY;
        int maxMonth = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) : Calendar.DECEMBER;
        String[] names = new String[maxMonth - minMonth + 1];
        // The labels array has exactly max - min + 1 entries, one for each value the wheel can
        // take.
        System.arraycopy(monthNames, minMonth, names, 0, names.length);
        setRange(monthPicker, minMonth, maxMonth, names);

        boolean startMonth = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH);
        boolean endMonth = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH);
        int minDay = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        // Outside the end month the last day comes from clamped's own month, for example 29 for
        // February 2024.
        int maxDay = endMonth ? end.get(Calendar.DAY_OF_MONTH) : clamped.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayPicker, minDay, maxDay, null);

        // Values are set after every range is applied, so each value lies inside its wheel's
        // range.
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setValue(clamped.get(Calendar.DAY_OF_MONTH));
        // A clone is passed so the listener cannot change selectedDate.
        if (notify && listener != null) listener.onSelectedDateChanged((Calendar) clamped.clone());
    }

    private static void setRange(NumberPicker picker, int min, int max, String[] names) {
        // Displayed values must be cleared before the range shrinks, and set after it is applied.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(names);
    }
}
