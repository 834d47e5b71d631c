/*
 * Checks that DateUtils.getDateDifferenceDays counts calendar days, first date minus second,
 * ignoring time of day.
 */
package com.stone.tools;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest {

    private static Date at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months start at zero, so month 3 becomes index 2, and clear() first zeroes the
        // milliseconds.
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTime();
    }

    @Test
    public void dayDifferenceCountsCalendarDays() {
        assertEquals(0, DateUtils.getDateDifferenceDays(at(2024, 3, 5, 23, 59, 0), at(2024, 3, 5, 0, 1, 0)));
        assertEquals(1, DateUtils.getDateDifferenceDays(at(2024, 3, 6, 0, 1, 0), at(2024, 3, 5, 23, 59, 0)));
        // 2024 is a leap year, so February 5 to March 6 spans 30 days, and the result is negative
        // because the first date is earlier.
        assertEquals(-30, DateUtils.getDateDifferenceDays(at(2024, 2, 5, 12, 0, 0), at(2024, 3, 6, 12, 0, 0)));
    }
}
