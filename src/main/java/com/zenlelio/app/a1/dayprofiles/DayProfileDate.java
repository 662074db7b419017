/*
 * Stores a calendar day as one int packed as year*10000 + month*100 + day. Getters unpack it with
 * division and modulo, and each setter rebuilds the whole int from the new part plus the other two
 * read back from the current value.
 */
package com.zenlelio.app.a1.dayprofiles;

import java.util.Comparator;

public class DayProfileDate {

    private int date = 0; // (year*10000)+(month*100)+day

    public DayProfileDate( int date ){
        setDate(date);
    }

    /**
     * The setters start from date 0 and keep the parts already set, so day 5, month 7, year 12
     * gives 120705. Day and month must stay below 100 or they spill into the next part.
     */
    public DayProfileDate( int day, int month, int year ){
        setDay(day);
        setMonth(month);
        setYear(year);
    }

    DayProfileDate(DayProfileDate other)
    {
        this.date = other.date;
    }
    public int getDate() {
        return date;
    }
    public void setDate(int date) {
        this.date = date;
    }
    public int getDay() {
        return date % 100;
    }
    public int getMonth() {
        return (date / 100) % 100;
    }
    public int getYear() {
        return (date / 10000);
    }
    public void setYear(int year) { this.date = getDay() + (getMonth()*100) + (year*10000); }
    public void setMonth(int month) {
        this.date = getDay() + (month*100) + (getYear()*10000);
    }
    void setDay(int day) {
        this.date = day + (getMonth()*100) + (getYear()*10000);
    }

    @Override
    public String toString(){
        String result = "";
        int d = getDay();
        int m = getMonth();
        int y = getYear();
        // Day and month are zero-padded to two digits but the year is not, so 120705 prints
        // "05.07.12".
        result = result + (d<10?"0":"") + (d) + ".";
        result = result + (m<10?"0":"") + (m) + ".";
        result = result + y;
        return result;
    }

    /**
     * Two nulls count as equal; one null does not.
     */
    public static boolean equals(DayProfileDate A, DayProfileDate B)
    {
        if(A == B) return true;
        if(A == null || B == null) return false;

        return A.date == B.date;
    }

    public static Comparator<? super DayProfileDate> get_comparator() {
        return new Comparator<DayProfileDate>() {
            @Override
            public int compare(DayProfileDate a, DayProfileDate b) {
                // Year outweighs month, which outweighs day, so numeric order is calendar order.
                return Integer.compare(a.date, b.date);
            }
        };
    }
}
