/*
 * Stand-in for the calendar server's client API: an in-memory calendar with
 * only the members the calendar tag library calls.
 */
package com.sun.comclient.calendar;

/**
 * A failed calendar operation.
 */
public class CalendarException extends Exception {

    public CalendarException(String msg) {
        super(msg);
    }
}
