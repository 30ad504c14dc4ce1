/*
 * Stand-in for the calendar server's client API: an in-memory calendar with
 * only the members the calendar tag library calls.
 */
package com.sun.comclient.calendar;

/**
 * A component of a calendar: its ID, start and end.
 */
public class CalendarComponent {

    private String id;
    private DateTime start;
    private DateTime end;

    /**
     * Returns the ID the calendar gave this component, null before it is
     * stored.
     */
    public String getID() {
        return id;
    }

    void setID(String id) {
        this.id = id;
    }

    public DateTime getStart() {
        return start;
    }

    public void setStart(DateTime start) {
        this.start = start;
    }

    public DateTime getEnd() {
        return end;
    }

    public void setEnd(DateTime end) {
        this.end = end;
    }
}
