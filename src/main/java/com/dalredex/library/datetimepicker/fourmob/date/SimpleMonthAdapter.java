package com.dalredex.library.datetimepicker.fourmob.date;

/**
 * The month views' adapter of the date picker; DatePickerController reads its selected day.
 */
public class SimpleMonthAdapter {

    /** A day of the calendar; month is 0-based, as in java.util.Calendar. */
    public static class CalendarDay {
        public final int year;
        public final int month;
        public final int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }
}
