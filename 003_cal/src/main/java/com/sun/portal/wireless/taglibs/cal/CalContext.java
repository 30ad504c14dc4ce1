package com.sun.portal.wireless.taglibs.cal;

import com.sun.comclient.calendar.ICalendar;
import com.sun.comclient.calendar.VEvent;
import com.sun.comclient.calendar.VTodo;

import java.util.TimeZone;

import javax.servlet.jsp.PageContext;

/**
 * The calendar the tags work on, its time zone, and the events and tasks
 * the last fetch found. The caller that owns the calendar connection makes it
 * and stores it as an attribute named CAL_CONTEXT, in any scope.
 */
public class CalContext {

    /**
     * Name of the attribute that holds the context.
     */
    public static final String CAL_CONTEXT = "calContext";

    private ICalendar calendar;

    private TimeZone timeZone;

    private EventBean[] events;

    private TaskBean[] tasks;

    /**
     * Creates a context over a calendar.
     *
     * @param calendar the calendar
     * @param timeZone the time zone of the user
     */
    public CalContext(ICalendar calendar, TimeZone timeZone) {
        this.calendar = calendar;
        this.timeZone = timeZone;
    }

    /**
     * Finds the context of the page in any scope.
     *
     * @return the context, or null when there is none
     */
    public static CalContext getContext(PageContext pageContext) {
        return (CalContext) pageContext.findAttribute(CAL_CONTEXT);
    }

    public ICalendar getCalendar() {
        return calendar;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Wraps an event in a bean.
     */
    public EventBean toEventBean(VEvent event) {
        return new EventBean(event);
    }

    /**
     * Wraps a task in a bean.
     */
    public TaskBean toTaskBean(VTodo todo) {
        return new TaskBean(todo);
    }

    public EventBean[] getEvents() {
        return events;
    }

    public void setEvents(EventBean[] events) {
        this.events = events;
    }

    public TaskBean[] getTasks() {
        return tasks;
    }

    public void setTasks(TaskBean[] tasks) {
        this.tasks = tasks;
    }

    /**
     * Returns a fetched event.
     *
     * @return the event at the index, or null when out of range or nothing
     *         was fetched
     */
    public EventBean getEvent(int index) {
        if (events == null || index < 0 || index >= events.length) {
            return null;
        }
        return events[index];
    }
}
