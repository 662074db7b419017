/*
 * Packs a calendar time into one unsigned 32-bit value and unpacks each field again with masks and
 * shifts. The year field holds only 0 to 31 and becomes a display year in getFormated by adding
 * the caller's date_offset. Both string methods show the month field plus one. serialize writes
 * the value as a 4-byte int. getFormated and toString print day.month.year hour:minute:second,
 * padding numbers below 10 with a leading zero, followed by the daylight saving flag.
 */
package com.zenlelio.app.a1.service.sap;

import android.content.Context;

import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

public class TimeDataRelative {
    private final long timedata;

    /**
     * Arguments are shifted in unmasked, so each must fit its field or it spills into its
     * neighbours: year, day and hour 0 to 31, month 0 to 15, minute and second 0 to 63. dst << 31
     * turns the int negative, and masking the sign-extended long with 0xFFFFFFFFL keeps timedata
     * between 0 and 2^32 - 1.
     */
    public TimeDataRelative(int year, int month, int day, int hour, int minute, int second, boolean day_light_saving_time) {
        int dst = 0;

        if (day_light_saving_time) {
            dst = 1;
        }

        // Bit layout: dst(31) year(30..26) month(25..22) day(21..17) hour(16..12) minute(11..6) second(5..0)
        this.timedata = (((dst << 31) | (year << 26) | (month << 22) | (day << 17) | (hour << 12) | (minute << 6) | (second)) & 0xFFFFFFFFL);
    }

    public TimeDataRelative(long timedata) {
        this.timedata = timedata;
    }

    public long get_timedata() {
        return timedata;
    }

    public int get_second() {
        return (int)(timedata & 0x3F);
    }

    public int get_minute() {
        return (int)((timedata & 0xFC0) >> 6);
    }

    public int get_hour() {
        return (int)((timedata & 0x1F000) >> 12);
    }

    public int get_day_of_month() {
        return (int)((timedata & 0x3E0000) >> 17);
    }

    public int get_month() {
        return (int)((timedata & 0x3c00000) >> 22);
    }

    public int get_year() {
        return (int)((timedata & 0x7c000000) >> 26);
    }

    public boolean is_in_day_light_saving_time() {
        return (timedata & 0x80000000) != 0;
    }

    public void serialize(ArrayList<Byte> data) {
        // The cast keeps the low 32 bits, so the unsigned value passes through a signed int
        // unchanged bit for bit.
        ByteUtils.intToBytes((int)timedata, data);
    }


    /**
     * For example, a year field of 24 with date_offset 2000 prints 2024, and a stored month of 0
     * prints as 01.
     */
    public String getFormated(Context context, int date_offset) {
        int t_second = get_second();
        int t_minute = get_minute();
        int t_hour = get_hour();
        int t_day = get_day_of_month();
        int t_month = get_month() + 1;
        int t_year = get_year() + date_offset;

        String dst = is_in_day_light_saving_time() ?
                context.getString(R.string.in_day_light_savin_time_yes_text) :
                context.getString(R.string.in_day_light_saving_time_no_text);

        return ( t_day < 10 ? "0" : "") + t_day + "." +
                ( t_month < 10 ? "0" : "") + t_month + "." +
                ( t_year < 10 ? "0" : "") + t_year + " " +
                ( t_hour < 10 ? "0" : "") + t_hour + ":" +
                ( t_minute < 10 ? "0" : "") + t_minute + ":" +
                ( t_second < 10 ? "0" : "") + t_second + " " +
                dst;
    }

    @Override
    public String toString() {
        // Unlike getFormated, this adds no year offset and prints the raw year field.
        int t_second = get_second();
        int t_minute = get_minute();
        int t_hour = get_hour();
        int t_day = get_day_of_month();
        int t_month = get_month() + 1;
        int t_year = get_year();
        boolean t_daylight_saving = is_in_day_light_saving_time();

        return "TimeDataRelative { " +
                ( t_day < 10 ? "0" : "") + t_day + "." +
                ( t_month < 10 ? "0" : "") + t_month + "." +
                ( t_year < 10 ? "0" : "") + t_year + " " +
                ( t_hour < 10 ? "0" : "") + t_hour + ":" +
                ( t_minute < 10 ? "0" : "") + t_minute + ":" +
                ( t_second < 10 ? "0" : "") + t_second + " in day light saving time=" + t_daylight_saving +
                " }";
    }
}
