package com.dalredex.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Relative time texts and age from a birthday.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;

    /**
     * True when date lies less than ten minutes before now (or in the future).
     */
    public static boolean isTimeInTenMin(Date date) {
        return date != null && System.currentTimeMillis() - date.getTime() < 10 * MINUTE;
    }

    /**
     * "Just now" under a minute; "5 min. ago" / "2 hr. ago" today; "Yesterday HH:mm"; then
     * "MM-dd HH:mm" in the current year and "yyyy-MM-dd" before it.
     */
    public static String transformTimeOutSide(Date date) {
        if (date == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return text("label_just_now", "Just now");
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (isSameDay(now, then)) {
            return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(),
                    System.currentTimeMillis(), MINUTE, android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        }
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(now, then)) {
            return text("label_yesterday", "Yesterday") + " " + format(date, "HH:mm");
        }
        if (Calendar.getInstance().get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format(date, "MM-dd HH:mm");
        }
        return format(date, "yyyy-MM-dd");
    }

    /**
     * Full years from birthday to today.
     */
    public static int getAge(Calendar birthday) {
        if (birthday == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The theme string of that name, or fallback when the theme has none.
     */
    private static String text(String name, String fallback) {
        int id = XVUtils.getResId(name, "string");
        return id > 0 ? XVUtils.getString(id) : fallback;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
