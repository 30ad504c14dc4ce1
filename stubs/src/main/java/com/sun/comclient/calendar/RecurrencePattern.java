/*
 * Stand-in for the calendar server's client API: an in-memory calendar with
 * only the members the calendar tag library calls.
 */
package com.sun.comclient.calendar;

/**
 * How an event repeats; toString gives the iCalendar RRULE value.
 */
public class RecurrencePattern {

    private String frequency;
    private int interval;
    private int count;
    private DateTime until;
    private String byDay;
    private String byMonthDay;
    private String byMonth;

    /**
     * @param frequency 40 DAILY, 50 WEEKLY, 60 MONTHLY or 70 YEARLY
     * @param interval the interval between occurrences
     * @param count the number of occurrences, -1 for no end
     */
    public RecurrencePattern(int frequency, int interval, int count) {
        this(name(frequency), interval, count);
    }

    /**
     * @param frequency DAILY, WEEKLY, MONTHLY or YEARLY
     */
    public RecurrencePattern(String frequency, int interval, int count) {
        this.frequency = frequency;
        this.interval = interval;
        this.count = count;
    }

    /**
     * @param until the last time an occurrence may start
     */
    public RecurrencePattern(int frequency, int interval, DateTime until) {
        this(name(frequency), interval, -1);
        this.until = until;
    }

    private static String name(int frequency) {
        String[] names = {"DAILY", "WEEKLY", "MONTHLY", "YEARLY"};
        int i = frequency / 10 - 4;
        if (frequency % 10 != 0 || i < 0 || i >= names.length) {
            throw new IllegalArgumentException("Unknown frequency " + frequency);
        }
        return names[i];
    }

    public void setByDay(String byDay) {
        this.byDay = byDay;
    }

    public void setByMonthDay(String byMonthDay) {
        this.byMonthDay = byMonthDay;
    }

    public void setByMonth(String byMonth) {
        this.byMonth = byMonth;
    }

    public String toString() {
        StringBuffer rule = new StringBuffer("FREQ=").append(frequency);
        rule.append(";INTERVAL=").append(interval);
        if (until != null) {
            rule.append(";UNTIL=").append(until);
        } else if (count >= 0) {
            rule.append(";COUNT=").append(count);
        }
        if (byDay != null) {
            rule.append(";BYDAY=").append(byDay);
        }
        if (byMonthDay != null) {
            rule.append(";BYMONTHDAY=").append(byMonthDay);
        }
        if (byMonth != null) {
            rule.append(";BYMONTH=").append(byMonth);
        }
        return rule.toString();
    }
}
