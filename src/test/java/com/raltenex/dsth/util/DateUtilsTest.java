/*
 * Formats the date from DateUtils.getSupportEndDayofMonth as yyyy-MM-dd and compares it with the
 * calendar: leap and common February, a 30-day month, and December.
 */
package com.raltenex.dsth.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * month0 is zero-based like the Calendar constants, so Calendar.FEBRUARY is 1.
     */
    private static String endOf(int year, int month0) {
        return new SimpleDateFormat("yyyy-MM-dd").format(DateUtils.getSupportEndDayofMonth(year, month0));
    }

    @Test
    public void monthEndFollowsTheCalendar() {
        // RecordListActivity passes the 1-based month minus one
        assertEquals("2024-02-29", endOf(2024, Calendar.FEBRUARY));
        // 2023 is not a leap year, so February ends on the 28th.
        assertEquals("2023-02-28", endOf(2023, Calendar.FEBRUARY));
        assertEquals("2023-04-30", endOf(2023, Calendar.APRIL));
        // December is checked so that the month end does not roll over into the next year.
        assertEquals("2023-12-31", endOf(2023, Calendar.DECEMBER));
    }
}
