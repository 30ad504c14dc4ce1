/*
 * Fetches calendar components for one day or for a start/end range, splits them into event and
 * task beans, and stores both in the page's CalContext. The day, start and end attributes name
 * page attributes whose DateTime values the setters copy into fields. execute reads those fields,
 * and the two private converters read them again while filtering. Event beans are sorted and
 * flagged where they overlap, and task beans are kept only when their due time fits the day or
 * range.
 */
package com.sun.portal.wireless.taglibs.cal;

import com.sun.comclient.calendar.CalendarComponent;
import com.sun.comclient.calendar.CalendarException;
import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.ICalendar;
import com.sun.comclient.calendar.VEvent;
import com.sun.comclient.calendar.VTodo;
import com.sun.portal.wireless.taglibs.base.Util;

import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.servlet.jsp.JspException;

public class FetchTag extends CalCommandTag {

    /**
     * This is the day for a single-day fetch; while it is set, execute ignores start and end,
     * which bound a range fetch.
     */
    private DateTime day;

    private DateTime start;

    private DateTime end;

    public String getDay() {
        return day.toString();
    }

    /**
     * The argument is the name of a page-scope attribute, not a date. Its value is cast to
     * DateTime, so a value of another type fails with ClassCastException, and a missing attribute
     * raises an exception.
     */
    public void setDay(String name) throws Exception {
        if (pageContext.getAttribute(name) != null) {
            setDayDateTime((DateTime) pageContext.getAttribute(name));
        } else {
            throw new Exception("Invalid object name in Day:Should be a DateTime ");
        }

    }

    private void setDayDateTime(DateTime day) {
        this.day = day;
    }

    public String getStart() {
        return start.toString();
    }

    public void setStart(String name) throws Exception {
        if (pageContext.getAttribute(name) != null) {
            setStartDateTime((DateTime) pageContext.getAttribute(name));
        } else {
            throw new Exception("Invalid object name in start:Should be a DateTime ");
        }

    }

    private void setStartDateTime(DateTime start) {
        this.start = start;
    }

    public String getEnd() {
        return end.toString();
    }

    public void setEnd(String name) throws Exception {
        if (pageContext.getAttribute(name) != null) {
            setEndDateTime((DateTime) pageContext.getAttribute(name));
        } else {
            throw new Exception("Invalid object name in end:Should be a DateTime ");
        }

    }

    private void setEndDateTime(DateTime end) {
        this.end = end;
    }

    /**
     * Executes the tag operations. Fetches the events AND todo's for the given day, or for the start/end range, from
     * the cal store and puts them into the context. If neither day nor start is set, the current day is used.
     * 
     * @return true - if successful
     * @exception JspException
     *                if the fetch fails or the range is incomplete
     */
    public boolean execute() throws JspException {

        // First get the relevant contexts
        CalContext context = getContext();
        ICalendar calendar = getCalendar();

        // With neither a day nor a start, the current time in the context's time zone becomes the
        // day, so the single-day branch runs. That day is for this fetch only, so a reused tag
        // takes the current day again.
        boolean today = (day == null) && (start == null);
        if (today) {
            TimeZone tz = context.getTimeZone();
            setDayDateTime(new DateTime(tz));
        }

        if (day != null) {
            try {
                CalendarComponent[] compArr = calendar.fetchComponents(day, 3);
                // Both converters read the same fetched array, and each keeps only its own
                // component type.
                context.setEvents(getEventBeans(compArr));
                context.setTasks(getTodoBeans(compArr));
                return true;
            } catch (CalendarException ce) {
                Util.logError("Fetch event Failed: " + day, ce);
                throw new JspException("Fetch event failed: " + ce);
            } finally {
                // The reset sits in finally so it runs after getTodoBeans, which reads day to
                // filter tasks, and also runs when the fetch throws.
                if (today) {
                    setDayDateTime(null);
                }
            }
        } else if (start != null && end != null) {
            try {
                CalendarComponent[] compArr = calendar.fetchComponents(start, end, 3);
                context.setEvents(getEventBeans(compArr));
                context.setTasks(getTodoBeans(compArr));
                return true;
            } catch (CalendarException ce) {
                Util.logError("FetchTag.execute(): Fetch Failed:", ce);
                throw new JspException("FetchTag.execute(): Fetch failed: " + ce);
            }
        } else {
            // Here start is set but end is missing.
            throw new JspException("FetchTag.execute() : Must specify both 'start' & 'end' attributes");
        }

    }

    private EventBean[] getEventBeans(CalendarComponent[] components) throws JspException {
        // The TreeSet orders beans by their compareTo and drops a bean that compares equal to one
        // already added.
        SortedSet eventList = new TreeSet();
        // First get the relevant contexts
        CalContext context = getContext();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof VEvent) {
                eventList.add(context.toEventBean((VEvent) components[i]));
            }
        }
        EventBean[] events = new EventBean[eventList.size()];
        events = (EventBean[]) eventList.toArray(events);
        // For each event j that is not all-day, later events are compared while j's end is
        // strictly after their start, and both are flagged. Example: A runs 9:00-10:30, B
        // 10:00-11:00 and C 11:00-12:00. A and B are flagged; C starts exactly when B ends, so it
        // is not.
        for (int j = 0; j < events.length - 1; j++) {
            try {
                if (!events[j].isAllDay()) {
                    // Check if the events are conflicting
                    for (int k = j + 1; k < events.length; k++) {
                        if (events[j].getEnd().after(events[k].getStart())) {
                            events[j].setConflict(true);
                            events[k].setConflict(true);
                        } else {
                            // The scan for j stops at the first later event that starts at or
                            // after j's end, so events further on are not checked against j.
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                // A failure for one event is only printed, and the scan goes on with the next j.
                ex.printStackTrace();
            }
        }
        return events;
    }

    private TaskBean[] getTodoBeans(CalendarComponent[] components) throws JspException {
        SortedSet taskList = new TreeSet();
        // First get the relevant contexts
        CalContext context = getContext();
        TaskBean taskBean = null;
        try {
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof VTodo) {
                    taskBean = context.toTaskBean((VTodo) components[i]);
                    // A day fetch keeps tasks due on the same calendar date, tasks due earlier
                    // that are overdue (due before now and not completed), and undated tasks not
                    // yet completed.
                    if (day != null) {
                        if (taskBean.getTask().getDueTime() != null) {
                            // Only the day, month and year fields are compared, so a task due at
                            // 23:00 on the fetched day matches whatever time day holds.
                            if ((taskBean.getTask().getDueTime().getDay() == day.getDay())
                                    && (taskBean.getTask().getDueTime().getMonth() == day.getMonth())
                                    && (taskBean.getTask().getDueTime().getYear() == day.getYear())) {
                                taskList.add(taskBean);
                            } else if (taskBean.getTask().getDueTime().before(day) && taskBean.isOverDue()) {
                                // Also include tasks due before this day which are overdue
                                taskList.add(taskBean);
                            }
                        } else if (!taskBean.isCompleted()) {
                            taskList.add(taskBean);
                        }
                    } else if ((start != null) && (end != null)) {
                        if (taskBean.getTask().getDueTime() != null) {
                            // Both bounds are strict, so a task due exactly at start or exactly at
                            // end fails this test and the overdue test below.
                            if (start.before(taskBean.getTask().getDueTime())
                                    && end.after(taskBean.getTask().getDueTime())) {
                                taskList.add(taskBean);
                            } else if (taskBean.getTask().getDueTime().before(start) && taskBean.isOverDue()) {
                                taskList.add(taskBean);
                            }

                        } else if (!taskBean.isCompleted()) {
                            taskList.add(taskBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure while converting or filtering any one task aborts the whole list and
            // reaches the page as a JspException.
            e.printStackTrace();
            Util.logError("FetchTag.getTodoBeans():" + e);
            throw new JspException("FetchTag.getTodoBeans():" + e);
        }
        TaskBean[] tasks = new TaskBean[taskList.size()];
        tasks = (TaskBean[]) taskList.toArray(tasks);
        return tasks;
    }
}
