/*
 * Checks the local push schedule's time helpers against the real current clock. Targets are built
 * from Calendar.getInstance() at the current minute, so each expected value is a whole number of
 * days. A delta of 1 absorbs a minute tick between reading the clock and the call. Past dates and
 * unparseable times yield -1.
 */
package com.galbeto.party.localpush;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local push schedule's clock: when a push is due, counted from now. */
@RunWith(RobolectricTestRunner.class)
public class TimeStampUtilTest {

    @Test
    public void minutesToTimeCountsWholeDaysFromNow() {
        Calendar now = Calendar.getInstance();
        // Hours and minutes are not zero-padded, so for example 9:05 becomes "9:5".
        String sameClock = now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE);
        // The same clock two days on is 2 * 1440 = 2880 minutes away, give or take one.
        assertEquals(2 * 24 * 60, new TimeStampUtil().minutesToTime(2, sameClock), 1);
        assertEquals(-1, new TimeStampUtil().minutesToTime(1, "bad"));
    }

    @Test
    public void weekMinutesUntilNowCountFromSundayAsDayZero() {
        Calendar now = Calendar.getInstance();
        String clock = now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 makes Sunday day
        // 0 and, for example, Tuesday day 2.
        int sameClock = TimeStampUtil.getMinutesFromBeginingOfWeek(now.get(Calendar.DAY_OF_WEEK) - 1, clock);
        assertEquals(sameClock, TimeStampUtil.getMinutesFromBeginingOfWeekUntilNow(), 1);
    }

    @Test
    public void pastTargetsCollapseToMinusOne() {
        // A target already in the past gives -1 instead of a negative count.
        assertEquals(-1, TimeStampUtil.getMinutesFromNow("2001-01-01", "10:00"));
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 1);
        // Calendar.MONTH is zero-based, hence the +1. The string takes the form year-month-day
        // without padding.
        String day = later.get(Calendar.YEAR) + "-" + (later.get(Calendar.MONTH) + 1) + "-" + later.get(Calendar.DATE);
        String time = later.get(Calendar.HOUR_OF_DAY) + ":" + later.get(Calendar.MINUTE);
        // Tomorrow at this minute is 24 * 60 = 1440 minutes away, give or take one.
        assertEquals(24 * 60, TimeStampUtil.getMinutesFromNow(day, time), 1);
    }
}
