/*
 * Unit tests for two week-profile value types: TimeAreaTime, an hour and minute packed into one
 * number, and WeekDaysByte, weekdays held as bits of one byte. Each test checks the encoded
 * number, the text form, the comparator's order and the static equals, which is false against
 * null.
 */
package com.zenlelio.app.a1.weekprofiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * TimeAreaTime and WeekDaysByte: their encodings, order and comparison.
 */
public class WeekprofilesTest {

    @Test
    public void timeAreaTime_encodesHourAndMinute() {
        TimeAreaTime time = new TimeAreaTime(14, 5);
        // 14:05 is stored as 14 * 100 + 5 = 1405.
        assertEquals(1405, time.getTime());
        assertEquals("14:05", time.toString());
        time.setHour(9);
        // setHour replaces only the hundreds: 9 * 100 + 5 = 905.
        assertEquals(905, time.getTime());
        assertEquals("09:05", time.toString());
        // Built from 2359, the hour is 2359 / 100 = 23.
        assertEquals(23, new TimeAreaTime(2359).getHour());
    }

    @Test
    public void timeAreaTime_ordersAndCompares() {
        assertTrue(TimeAreaTime.get_comparator().compare(new TimeAreaTime(9, 59), new TimeAreaTime(10, 0)) < 0);
        assertTrue(TimeAreaTime.equals(new TimeAreaTime(8, 30), new TimeAreaTime(830)));
        assertFalse(TimeAreaTime.equals(new TimeAreaTime(8, 30), new TimeAreaTime(831)));
        assertFalse(TimeAreaTime.equals(new TimeAreaTime(8, 30), null));
    }

    @Test
    public void weekDaysByte_setsAndClearsDays() {
        WeekDaysByte days = new WeekDaysByte((byte) 0);
        days.setDay(true, WeekDaysByte.Day.MONDAY);
        days.setDay(true, WeekDaysByte.Day.FRIDAY);
        days.setDay(true, WeekDaysByte.Day.SUNDAY);
        // Monday 0x01, Friday 0x10 and Sunday 0x40 give 0x51, which toString shows as 81.
        assertEquals(0x51, days.getData());
        assertEquals("WeekDaysByte{mData=81=Mo,Fr,Su}", days.toString());
        days.setDay(false, WeekDaysByte.Day.SUNDAY);
        days.setDay(false, WeekDaysByte.Day.TUESDAY);
        // Clearing Sunday leaves 0x11, and clearing Tuesday, which was never set, changes nothing.
        assertEquals(0x11, days.getData());
        assertTrue(days.getDay(WeekDaysByte.Day.FRIDAY));
        assertFalse(days.getDay(WeekDaysByte.Day.SUNDAY));
        assertEquals("WeekDaysByte{mData=0=}", new WeekDaysByte((byte) 0).toString());
    }

    @Test
    public void weekDaysByte_ordersAndCompares() {
        // 0x80 ranks below 0x01, so the byte compares as signed: -128 < 1.
        assertTrue(WeekDaysByte.get_comparator().compare(new WeekDaysByte((byte) 0x80), new WeekDaysByte((byte) 0x01)) < 0);
        assertTrue(WeekDaysByte.equals(new WeekDaysByte((byte) 0x11), new WeekDaysByte((byte) 17)));
        assertFalse(WeekDaysByte.equals(new WeekDaysByte((byte) 0x11), new WeekDaysByte((byte) 0x10)));
        assertFalse(WeekDaysByte.equals(null, new WeekDaysByte((byte) 0)));
    }
}
