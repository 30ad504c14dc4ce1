/*
 * Stand-in for the calendar server's client API: an in-memory calendar with
 * only the members the calendar tag library calls.
 */
package com.sun.comclient.calendar;

/**
 * A task: its due time and status.
 */
public class VTodo extends SchedulingComponent {

    private DateTime dueTime;
    private String status;

    public DateTime getDueTime() {
        return dueTime;
    }

    public void setDueTime(DateTime dueTime) {
        this.dueTime = dueTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * True when the status is COMPLETED.
     */
    public boolean isCompleted() {
        return "COMPLETED".equals(status);
    }
}
