package com.stone.tools;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest {

    private static Date at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTime();
    }

    @Test
    public void formatsAndParsesTheListDateFormat() {
        Date date = at(2024, 3, 5, 7, 8, 9);
        assertEquals("2024-03-05 07:08:09", DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(date.getTime()));
        assertEquals("2024-03-05 07:08:09", DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(String.valueOf(date.getTime())));
        assertEquals("2024-03-05", DateUtils.getDateToString_YYYY_MM_DD_EN(date));
        assertEquals(date, DateUtils.getStringToDate_YYYY_MM_DD_HH_MM_SS_EN("2024-03-05 07:08:09"));
        // a stored value that is already formatted is shown as it is
        assertEquals("2024-03-05 07:08:09", DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN("2024-03-05 07:08:09"));
    }

    @Test
    public void dayDifferenceCountsCalendarDays() {
        assertEquals(0, DateUtils.getDateDifferenceDays(at(2024, 3, 5, 23, 59, 0), at(2024, 3, 5, 0, 1, 0)));
        assertEquals(1, DateUtils.getDateDifferenceDays(at(2024, 3, 6, 0, 1, 0), at(2024, 3, 5, 23, 59, 0)));
        assertEquals(-30, DateUtils.getDateDifferenceDays(at(2024, 2, 5, 12, 0, 0), at(2024, 3, 6, 12, 0, 0)));
    }
}
