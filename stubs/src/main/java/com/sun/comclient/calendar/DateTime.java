/*
 * Stand-in for the calendar server's client API: an in-memory calendar with
 * only the members the calendar tag library calls.
 */
package com.sun.comclient.calendar;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A date and time in a time zone.
 */
public class DateTime extends GregorianCalendar {

    /**
     * The current time in the default time zone.
     */
    public DateTime() {
        super();
    }

    /**
     * The current time in the given time zone.
     */
    public DateTime(TimeZone tz) {
        super(tz);
    }

    /**
     * Returns the day of the month.
     */
    public int getDay() {
        return get(DAY_OF_MONTH);
    }

    /**
     * Returns the month, 0 for January.
     */
    public int getMonth() {
        return get(MONTH);
    }

    /**
     * Returns the year.
     */
    public int getYear() {
        return get(YEAR);
    }

    /**
     * Returns the iCalendar form, yyyyMMdd'T'HHmmss, with Z in UTC.
     */
    public String toString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        format.setTimeZone(getTimeZone());
        return format.format(getTime()) + ("UTC".equals(getTimeZone().getID()) ? "Z" : "");
    }
}
