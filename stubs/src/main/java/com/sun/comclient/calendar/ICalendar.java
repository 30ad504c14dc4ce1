/*
 * Stand-in for the calendar server's client API: an in-memory calendar with
 * only the members the calendar tag library calls.
 */
package com.sun.comclient.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One calendar, kept in memory.
 */
public class ICalendar {

    private Map components = new LinkedHashMap();

    private int lastID = 0;

    private synchronized void store(CalendarComponent component) {
        component.setID(String.valueOf(++lastID));
        components.put(component.getID(), component);
    }

    private void check(VTodo todo) throws CalendarException {
        if (todo.getID() == null || components.get(todo.getID()) != todo) {
            throw new CalendarException("No such task: " + todo.getID());
        }
    }

    /**
     * Creates a new event, stored in this calendar under a fresh ID.
     */
    public VEvent createEvent() throws CalendarException {
        VEvent event = new VEvent();
        store(event);
        return event;
    }

    /**
     * Stores a new task under a fresh ID.
     */
    public void addTodo(VTodo todo, boolean notify) throws CalendarException {
        store(todo);
    }

    /**
     * Stores the changes of a task this calendar holds.
     */
    public void modifyTodo(VTodo todo, String modifier, boolean notify) throws CalendarException {
        check(todo);
    }

    /**
     * Deletes a task this calendar holds.
     */
    public synchronized void deleteTodo(VTodo todo, String modifier, boolean notify) throws CalendarException {
        check(todo);
        components.remove(todo.getID());
    }

    /**
     * Fetches the components of the day that holds the given time.
     * @param type 1 for events, 2 for tasks, 3 for both
     */
    public CalendarComponent[] fetchComponents(DateTime day, int type) throws CalendarException {
        DateTime start = (DateTime) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        DateTime end = (DateTime) start.clone();
        end.add(Calendar.DATE, 1);
        return fetchComponents(start, end, type);
    }

    /**
     * Fetches the events whose time overlaps the range, and every task.
     * @param type 1 for events, 2 for tasks, 3 for both
     */
    public synchronized CalendarComponent[] fetchComponents(DateTime start, DateTime end, int type)
            throws CalendarException {
        List found = new ArrayList();
        for (Iterator i = components.values().iterator(); i.hasNext();) {
            CalendarComponent c = (CalendarComponent) i.next();
            if (c instanceof VTodo ? (type & 2) != 0 : (type & 1) != 0 && overlaps(c, start, end)) {
                found.add(c);
            }
        }
        return (CalendarComponent[]) found.toArray(new CalendarComponent[found.size()]);
    }

    private static boolean overlaps(CalendarComponent event, DateTime start, DateTime end) {
        DateTime from = event.getStart();
        DateTime to = event.getEnd() != null ? event.getEnd() : from;
        return from != null && from.before(end) && (to.after(start) || !from.before(start));
    }
}
