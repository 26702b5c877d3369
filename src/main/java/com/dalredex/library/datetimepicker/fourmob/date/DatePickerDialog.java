package com.dalredex.library.datetimepicker.fourmob.date;

/**
 * The date picker dialog; its views register with DatePickerController to hear of date changes.
 */
public class DatePickerDialog {

    public interface OnDateChangedListener {
        void onDateChanged();
    }
}
