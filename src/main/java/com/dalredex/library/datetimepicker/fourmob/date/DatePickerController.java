/*
 * Callbacks a date picker's views use to read the selected day, year range and first weekday, and
 * to report year or day picks.
 */
package com.dalredex.library.datetimepicker.fourmob.date;

public interface DatePickerController {

    SimpleMonthAdapter.CalendarDay getSelectedDay();

    int getMinYear();

    int getMaxYear();

    void onYearSelected(int year);

    void onDayOfMonthSelected(int year, int month, int day);

    void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener onDateChangedListener);

    void tryVibrate();

    int getFirstDayOfWeek();
}
