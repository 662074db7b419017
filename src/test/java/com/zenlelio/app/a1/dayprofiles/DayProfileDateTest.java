/*
 * Checks that DayProfileDate keeps day, month and year as one yyyymmdd integer and prints them as
 * dd.mm.yyyy. It also checks that dates sort by calendar order and that the static equals
 * tolerates null.
 */
package com.zenlelio.app.a1.dayprofiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DayProfileDateTest {

    @Test
    public void encodesDayMonthYear() {
        DayProfileDate date = new DayProfileDate(24, 12, 2023);
        // 2023 * 10000 + 12 * 100 + 24 = 20231224.
        assertEquals(20231224, date.getDate());
        assertEquals("24.12.2023", date.toString());
        date.setMonth(3);
        assertEquals(20230324, date.getDate());
        date.setYear(2025);
        assertEquals("24.03.2025", date.toString());
        // The single-int constructor splits 20240105 into day 5, month 1 and year 2024, and
        // toString pads each to two digits.
        DayProfileDate packed = new DayProfileDate(20240105);
        assertEquals(5, packed.getDay());
        assertEquals(1, packed.getMonth());
        assertEquals(2024, packed.getYear());
        assertEquals("05.01.2024", packed.toString());
    }

    @Test
    public void ordersAndComparesByCalendar() {
        List<DayProfileDate> dates = Arrays.asList(new DayProfileDate(1, 1, 2024), new DayProfileDate(31, 12, 2023),
                new DayProfileDate(2, 1, 2024));
        dates.sort(DayProfileDate.get_comparator());
        assertEquals("31.12.2023", dates.get(0).toString());
        assertEquals("02.01.2024", dates.get(2).toString());
        assertTrue(DayProfileDate.equals(new DayProfileDate(20240101), dates.get(1)));
        // Two nulls count as equal; a date and null do not.
        assertTrue(DayProfileDate.equals(null, null));
        assertFalse(DayProfileDate.equals(dates.get(0), null));
        assertFalse(DayProfileDate.equals(dates.get(0), dates.get(1)));
    }
}
