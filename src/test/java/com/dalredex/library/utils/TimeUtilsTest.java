/*
 * Checks how TimeUtils renders record times relative to now: "Just now", "Yesterday HH:mm" and a
 * plain date for old entries. It also checks the ten-minute window, DateUtils.isToday, and getAge
 * counting only completed years.
 */
package com.dalredex.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    private static final long MINUTE = 60_000L;

    @Test
    public void recordTimesReadAsTheListsShowThem() {
        long now = System.currentTimeMillis();
        assertEquals("Just now", TimeUtils.transformTimeOutSide(new Date(now - 30_000)));
        // Exactly 24 hours back is expected to read as "Yesterday" plus its own hour and minute in
        // 24-hour form.
        Date yesterday = new Date(now - 24 * 60 * MINUTE);
        assertEquals("Yesterday " + new SimpleDateFormat("HH:mm", Locale.US).format(yesterday),
                TimeUtils.transformTimeOutSide(yesterday));
        Calendar old = Calendar.getInstance();
        // set changes only the date fields, and the expected text has no time part.
        old.set(2019, Calendar.MARCH, 5);
        assertEquals("2019-03-05", TimeUtils.transformTimeOutSide(old.getTime()));

        // 9 minutes ago falls inside the ten-minute window and 11 minutes ago does not.
        assertTrue(TimeUtils.isTimeInTenMin(new Date(now - 9 * MINUTE)));
        assertFalse(TimeUtils.isTimeInTenMin(new Date(now - 11 * MINUTE)));

        assertTrue(DateUtils.isToday(now));
        assertFalse(DateUtils.isToday(yesterday.getTime()));
    }

    @Test
    public void ageCountsOnlyFullYears() {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -18);
        assertEquals(18, TimeUtils.getAge(birthday));
        // One day later, the eighteenth birthday has not yet come, so the age drops to 17.
        birthday.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(17, TimeUtils.getAge(birthday));
    }
}
