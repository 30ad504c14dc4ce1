/*
 * Stand-in for the calendar server's client API: an in-memory calendar with
 * only the members the calendar tag library calls.
 */
package com.sun.comclient.calendar;

/**
 * A component that is scheduled: its summary and description.
 */
public class SchedulingComponent extends CalendarComponent {

    private String summary;
    private String description;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the summary and the start.
     */
    public String toString() {
        return summary + " " + getStart();
    }
}
