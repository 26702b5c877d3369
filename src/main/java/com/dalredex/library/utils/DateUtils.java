package com.dalredex.library.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the library (not android.text.format.DateUtils).
 */
public class DateUtils {

    /**
     * Formats a millisecond time stamp given as text, e.g. ("1700000000000", "yyyy-MM-dd").
     * Returns "" for an empty or non-numeric stamp.
     */
    public static String timeStamp2Date(String millis, String pattern) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        try {
            long time = Long.parseLong(millis.trim());
            return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? "yyyy-MM-dd HH:mm:ss" : pattern,
                    Locale.getDefault()).format(new Date(time));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * True when the millisecond time lies on the current local day.
     */
    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
