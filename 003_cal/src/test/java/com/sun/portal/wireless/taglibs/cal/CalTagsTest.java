/*
 * Tests the calendar tags on a mock page whose request scope holds a CalContext over an in-memory
 * ICalendar in UTC. Helpers build UTC times, store events and tasks in that calendar, and
 * configure FetchTag with names of page attributes that hold times; tests then read the events and
 * tasks that a fetch leaves in the context and drive EventsTag, EventTag, RecurrenceTag and the
 * task commands on them. Tests that replace or remove the context either put in their own or call
 * publishContext again, and the last test checks the end, overdue and ordering rules of the beans
 * directly.
 */
package com.sun.portal.wireless.taglibs.cal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.ICalendar;
import com.sun.comclient.calendar.VEvent;
import com.sun.comclient.calendar.VTodo;
import com.sun.portal.wireless.taglibs.base.BeanSetTag;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

public class CalTagsTest {

    /**
     * Times built by at() and the context share this zone, so the day boundaries of a fetch fall
     * where the test's times expect.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private MockPageContext page = new MockPageContext();
    private ICalendar calendar = new ICalendar();
    /**
     * A new calendar and context for each test, so stored events and tasks never carry over
     * between tests.
     */
    private CalContext context = new CalContext(calendar, UTC);

    @Before
    public void publishContext() {
        // Stored in request scope and found by name in any scope; tests that swap the context
        // write to the same scope so the new one replaces it.
        page.setAttribute(CalContext.CAL_CONTEXT, context, PageContext.REQUEST_SCOPE);
    }

    private <T extends Tag> T tag(T tag, Tag parent) {
        tag.setPageContext(page);
        tag.setParent(parent);
        return tag;
    }

    private static DateTime at(int year, int month, int day, int hour, int minute) {
        DateTime dt = new DateTime(UTC);
        // clear() zeroes every field first, so seconds and milliseconds of the current time do not
        // linger and two times built with equal arguments compare equal.
        dt.clear();
        // The month is passed minus one, so callers write months from 1 to 12.
        dt.set(year, month - 1, day, hour, minute);
        return dt;
    }

    private VEvent event(String summary, DateTime start, DateTime end) throws Exception {
        // The event comes from the calendar, which is where the fetch tests find it.
        VEvent event = calendar.createEvent();
        event.setSummary(summary);
        event.setStart(start);
        event.setEnd(end);
        return event;
    }

    private VTodo task(String summary, DateTime due, String status) throws Exception {
        VTodo todo = new VTodo();
        todo.setSummary(summary);
        todo.setDueTime(due);
        todo.setStatus(status);
        calendar.addTodo(todo, true);
        return todo;
    }

    /**
     * Joins summaries with spaces and marks each conflicting event with "!", so one string shows
     * order and conflicts together.
     */
    private String summaries(SchedulingBean[] beans) throws Exception {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < beans.length; i++) {
            s.append(beans[i].getSummary()).append(beans[i] instanceof EventBean
                    && ((EventBean) beans[i]).isConflict() ? "!" : "").append(' ');
        }
        return s.toString().trim();
    }

    /**
     * The three arguments are names of page attributes holding times; a null argument leaves that
     * attribute unset on the tag.
     */
    private FetchTag fetch(String day, String start, String end) throws Exception {
        FetchTag fetch = tag(new FetchTag(), null);
        if (day != null) {
            fetch.setDay(day);
        }
        if (start != null) {
            fetch.setStart(start);
        }
        if (end != null) {
            fetch.setEnd(end);
        }
        return fetch;
    }

    @Test
    public void fetchOfADayOrdersEventsFlagsConflictsAndPicksTasks() throws Exception {
        // Added out of order on purpose: the fetch must sort them by start. Standup (9:00 to
        // 10:30) overlaps review (10:00 to 11:00), so both are flagged, while lunch (12:00 to
        // 13:00) overlaps neither.
        event("lunch", at(2026, 12, 17, 12, 0), at(2026, 12, 17, 13, 0));
        event("review", at(2026, 12, 17, 10, 0), at(2026, 12, 17, 11, 0));
        event("standup", at(2026, 12, 17, 9, 0), at(2026, 12, 17, 10, 30));
        event("tomorrow", at(2026, 12, 18, 9, 0), at(2026, 12, 18, 10, 0));
        // Of these tasks, the one due today, the overdue one and the undated one are picked; the
        // completed ones and the one due far ahead are not.
        task("due today", at(2026, 12, 17, 17, 0), null);
        task("overdue", at(2020, 1, 1, 9, 0), null);
        task("done long ago", at(2020, 1, 2, 9, 0), "COMPLETED");
        task("undated", null, null);
        task("undated and done", null, "COMPLETED");
        task("far ahead", at(2099, 1, 1, 9, 0), null);
        page.setAttribute("day", at(2026, 12, 17, 8, 0));

        // The day attribute holds 8:00, yet events from 9:00 are found and the next day's is not,
        // so the fetch covers the whole day of that time.
        assertEquals(Tag.EVAL_BODY_INCLUDE, fetch("day", null, null).doStartTag());

        assertEquals("standup! review! lunch", summaries(context.getEvents()));
        List tasks = new ArrayList();
        for (int i = 0; i < context.getTasks().length; i++) {
            tasks.add(context.getTasks()[i].getSummary());
        }
        assertEquals(3, tasks.size());
        assertTrue(tasks.contains("due today") && tasks.contains("overdue") && tasks.contains("undated"));
    }

    @Test
    public void allDayEventStartsNoScanButIsFlaggedByAnEarlierOne() throws Exception {
        // The all-day holiday covers breakfast, yet breakfast is not flagged: an all-day event
        // starts no conflict scan. The early event, running from 23:00 the day before to 1:00,
        // overlaps the holiday and flags both.
        VEvent holiday = event("holiday", at(2026, 12, 17, 0, 0), at(2026, 12, 18, 0, 0));
        holiday.setAllDay(true);
        event("breakfast", at(2026, 12, 17, 8, 0), at(2026, 12, 17, 9, 0));
        event("early", at(2026, 12, 16, 23, 0), at(2026, 12, 17, 1, 0));
        page.setAttribute("day", at(2026, 12, 17, 8, 0));
        fetch("day", null, null).doStartTag();
        assertEquals("early! holiday! breakfast", summaries(context.getEvents()));
        // Index 1 is the holiday, second by start after the event that began the day before.
        assertTrue(context.getEvent(1).isAllDay());
    }

    @Test
    public void fetchOfARangeOrTodayOrAStartAlone() throws Exception {
        event("day one", at(2001, 12, 17, 9, 0), at(2001, 12, 17, 10, 0));
        event("day two", at(2001, 12, 18, 9, 0), at(2001, 12, 18, 10, 0));
        event("day four", at(2001, 12, 20, 9, 0), at(2001, 12, 20, 10, 0));
        task("in range", at(2001, 12, 18, 12, 0), null);
        task("after range", at(2001, 12, 21, 12, 0), null);
        page.setAttribute("from", at(2001, 12, 17, 0, 0));
        page.setAttribute("to", at(2001, 12, 19, 0, 0));
        // The range runs from midnight of the first day to midnight of the third, so the events of
        // the first two days and the task due inside it are found, but not the event and task
        // after it.
        fetch(null, "from", "to").doStartTag();
        assertEquals("day one day two", summaries(context.getEvents()));
        assertEquals("in range", summaries(context.getTasks()));

        DateTime now = new DateTime(UTC);
        DateTime later = (DateTime) now.clone();
        later.add(java.util.Calendar.HOUR_OF_DAY, 1);
        event("now", now, later);
        // With no attributes the fetch takes today in the context's zone, which holds only the
        // event that starts now.
        fetch(null, null, null).doStartTag();
        assertEquals("now", summaries(context.getEvents()));

        try {
            // A start without an end is refused rather than treated as an open range.
            fetch(null, "from", null).doStartTag();
            fail("a start without an end");
        } catch (JspException expected) {
            assertTrue(expected.getMessage().endsWith("Must specify both 'start' & 'end' attributes"));
        }
    }

    @Test
    public void reusedFetchTagTakesTheCurrentDayOfEachUse() throws Exception {
        // Today in UTC-12 begins two hours after today in UTC+14, so its 23:00 lies in no day of UTC+14.
        DateTime west = new DateTime(TimeZone.getTimeZone("Etc/GMT+12"));
        // Keeps today's date in that zone and sets the hour to 23; the event starts and ends at
        // that moment.
        west.set(java.util.Calendar.HOUR_OF_DAY, 23);
        event("late in the west", west, west);
        CalContext east = new CalContext(calendar, TimeZone.getTimeZone("Etc/GMT-14"));
        page.setAttribute(CalContext.CAL_CONTEXT, east, PageContext.REQUEST_SCOPE);
        FetchTag fetch = fetch(null, null, null);
        fetch.doStartTag();
        // A fetch that finds nothing leaves an empty array, not null.
        assertEquals(0, east.getEvents().length);

        page.setAttribute(CalContext.CAL_CONTEXT, new CalContext(calendar, west.getTimeZone()),
                PageContext.REQUEST_SCOPE);
        // The same tag instance, used again under a context in the western zone, now finds the
        // event, so it works out the current day from the context on each doStartTag instead of
        // keeping the first result.
        fetch.doStartTag();
        assertEquals("late in the west", summaries(CalContext.getContext(page).getEvents()));
    }

    @Test(expected = Exception.class)
    public void fetchOfAMissingDayAttributeFails() throws Exception {
        // The failure comes from the setter itself, since no doStartTag is called: naming a page
        // attribute that does not exist fails at once.
        fetch("nothing", null, null);
    }

    @Test
    public void eventsIterateAndEventTakesItemIndexOrNew() throws Exception {
        event("first", at(2026, 12, 17, 9, 0), at(2026, 12, 17, 10, 0));
        event("second", at(2026, 12, 17, 11, 0), at(2026, 12, 17, 12, 0));
        page.setAttribute("day", at(2026, 12, 17, 8, 0));
        fetch("day", null, null).doStartTag();

        EventsTag events = tag(new EventsTag(), null);
        List seen = new ArrayList();
        // Each pass nests a new EventTag under the iterator without an index, so it takes the
        // current fetched event.
        for (int r = events.doStartTag(); r != Tag.SKIP_BODY; r = events.doAfterBody()) {
            EventTag item = tag(new EventTag(), events);
            item.doStartTag();
            seen.add(((EventBean) item.getBean()).getSummary());
        }
        assertEquals("[first, second]", seen.toString());

        EventTag byIndex = tag(new EventTag(), null);
        // Index 1 picks the second fetched event, and the id publishes that same bean object from
        // the context.
        byIndex.setIndex("1");
        byIndex.setId("picked");
        byIndex.doStartTag();
        assertSame(context.getEvent(1), page.getAttribute("picked"));

        // Both lie outside the two fetched events, and the tag fails instead of holding nothing.
        String[] bad = {"-1", "2"};
        for (int i = 0; i < bad.length; i++) {
            byIndex.setIndex(bad[i]);
            try {
                byIndex.doStartTag();
                fail("index " + bad[i]);
            } catch (JspException expected) {
            }
        }

        EventTag created = tag(new EventTag(), null);
        // An index that is not a number does not fail like the out-of-range ones; the tag holds a
        // new event, which the nested set tag reaches through its parent.
        created.setIndex("not a number");
        created.doStartTag();
        BeanSetTag set = tag(new BeanSetTag(), created);
        set.setProperty("summary");
        set.setValue("new one");
        set.doStartTag();
        fetch("day", null, null).doStartTag();
        assertEquals("new one", ((EventBean) created.getBean()).getSummary());
        assertFalse(((EventBean) created.getBean()).isNew());
    }

    @Test
    public void eventTagWithoutCalContextFails() throws Exception {
        // Removing by name clears the attribute from every scope, so no CalContext can be found.
        page.removeAttribute(CalContext.CAL_CONTEXT);
        try {
            tag(new EventTag(), null).doStartTag();
            fail("no CalContext");
        } catch (JspException expected) {
            assertTrue(expected.getMessage().endsWith("No CalContext found"));
        }
    }

    /**
     * The frequency is set only when given, to test its default; the other attributes are set even
     * when null.
     */
    private String rule(String frequency, String interval, String until, String repeatOn) throws Exception {
        RecurrenceTag recurrence = tag(new RecurrenceTag(), null);
        recurrence.setId("rule");
        if (frequency != null) {
            recurrence.setFrequency(frequency);
        }
        recurrence.setInterval(interval);
        recurrence.setRepeatUntil(until);
        recurrence.setRepeatOn(repeatOn);
        recurrence.doStartTag();
        return page.getAttribute("rule").toString();
    }

    @Test
    public void recurrenceFromItsAttributes() throws Exception {
        // With nothing set, the rule is weekly with an interval of 1.
        assertEquals("FREQ=WEEKLY;INTERVAL=1", rule(null, null, null, null));
        // A short until value becomes a COUNT, and a repeat-on of "0" adds no BY part.
        assertEquals("FREQ=DAILY;INTERVAL=2;COUNT=10", rule("DAILY", "2", "10", "0"));
        // "50" gives WEEKLY, an interval that does not parse falls back to 1, an eight-digit until
        // read as month, day and year becomes UNTIL at 23:59:59Z that day, and "MO;FR" becomes
        // BYDAY=MO,FR.
        assertEquals("FREQ=WEEKLY;INTERVAL=1;UNTIL=20271231T235959Z;BYDAY=MO,FR",
                rule("50", "often", "12312027", "MO;FR"));
        // For a monthly rule, semicolon-separated day numbers become BYMONTHDAY.
        assertEquals("FREQ=MONTHLY;INTERVAL=3;COUNT=4;BYMONTHDAY=1,15", rule("MONTHLY", "3", "4", "1;15"));
        // For a yearly rule, the repeat-on is a month and day written together: "1225" gives month
        // 12, day 25, and the three-digit "315" gives month 3, day 15.
        assertEquals("FREQ=YEARLY;INTERVAL=1;BYMONTHDAY=25;BYMONTH=12", rule("70", null, null, "1225"));
        assertEquals("FREQ=YEARLY;INTERVAL=1;BYMONTHDAY=15;BYMONTH=3", rule("YEARLY", null, null, "315"));
    }

    @Test
    public void recurrenceRejectsBadMonthDayAndUnknownFrequency() throws Exception {
        // Too few digits, too many, or a non-digit are all refused for a yearly rule.
        String[] bad = {"12", "12345", "1a25"};
        for (int i = 0; i < bad.length; i++) {
            try {
                rule("YEARLY", null, null, bad[i]);
                fail("mmdd " + bad[i]);
            } catch (JspException expected) {
            }
        }
        try {
            rule("HOURLY", null, null, null);
            fail("unknown frequency");
        } catch (Exception expected) {
            assertEquals("Incorrect frequency=HOURLY", expected.getMessage());
        }
    }

    @Test
    public void taskStoreAddsANewTaskThenModifiesIt() throws Exception {
        TaskTag task = tag(new TaskTag(), null);
        task.setId("t");
        // With no name, the task tag holds a new, unstored task and publishes it as "t".
        task.doStartTag();
        BeanSetTag set = tag(new BeanSetTag(), task);
        set.setProperty("summary");
        set.setValue("write report");
        set.doStartTag();
        // The store tag nested in the task tag takes that bean, stores it and includes its body.
        assertEquals(Tag.EVAL_BODY_INCLUDE, tag(new TaskStoreTag(), task).doStartTag());

        TaskBean stored = (TaskBean) page.getAttribute("t");
        assertFalse(stored.isNew());
        page.setAttribute("day", at(2026, 12, 17, 8, 0));
        fetch("day", null, null).doStartTag();
        // An undated task appears in a fetch of any day, so the stored task shows up here.
        assertEquals("write report", summaries(context.getTasks()));

        stored.setSummary("write the report");
        TaskStoreTag store = tag(new TaskStoreTag(), null);
        store.setName("t");
        // A second store by name works on the task that is no longer new.
        store.doStartTag();

        VTodo foreign = new VTodo();
        // The task belongs to another calendar, so the store takes the modify path and fails on
        // this calendar.
        new ICalendar().addTodo(foreign, true);
        page.setAttribute("t", new TaskBean(foreign));
        try {
            store.doStartTag();
            fail("a task of another calendar");
        } catch (JspException expected) {
            assertTrue(expected.getMessage().startsWith("TaskStoreTag.execute(): Task modify failed"));
        }
    }

    @Test
    public void taskDeleteRemovesTheTask() throws Exception {
        page.setAttribute("t", new TaskBean(task("obsolete", null, null)));
        TaskDeleteTag delete = tag(new TaskDeleteTag(), null);
        delete.setName("t");
        assertEquals(Tag.EVAL_BODY_INCLUDE, delete.doStartTag());
        // Without the delete, the undated task would show up in today's fetch.
        fetch(null, null, null).doStartTag();
        assertEquals(0, context.getTasks().length);
    }

    @Test
    public void taskCommandsNeedCalendarTaskAndModifier() throws Exception {
        page.setAttribute("t", new TaskBean(task("kept", null, null)));
        // Both commands share the same checks, so the loop runs the same failures on each.
        TaskCommandTag[] commands = {new TaskStoreTag(), new TaskDeleteTag()};
        for (int i = 0; i < commands.length; i++) {
            TaskCommandTag command = tag(commands[i], null);
            // With no name and no parent there is no task to work on.
            expectFailure(command, "found or specified");
            command.setName("t");
            command.release();
            // The name is set again after release, and the command now fails on its modifier.
            command.setName("t");
            expectFailure(command, "invalid modifier");
            // The name is still set and the modifier still invalid, yet the calendar check is
            // reported, so it comes before the modifier check.
            page.setAttribute(CalContext.CAL_CONTEXT, new CalContext(null, UTC), PageContext.REQUEST_SCOPE);
            expectFailure(command, "no Calendar found");
            page.removeAttribute(CalContext.CAL_CONTEXT);
            expectFailure(command, "No CalContext found");
            // Restores the test's context before the next command runs.
            publishContext();
        }
    }

    private static void expectFailure(TaskCommandTag command, String message) {
        try {
            command.doStartTag();
            fail(message);
        } catch (JspException expected) {
            // The actual message is the assertion message, so a failure shows what the tag
            // reported.
            assertTrue(expected.getMessage(), expected.getMessage().indexOf(message) >= 0);
        }
    }

    @Test
    public void beanRulesEndBeforeStartOverdueAndOrder() throws Exception {
        EventBean late = new EventBean(calendar.createEvent());
        // An end earlier than the start is moved to the next day: a start at 22:00 with an end of
        // 1:00 ends at 1:00 the next day.
        late.setStart(at(2026, 12, 17, 22, 0));
        late.setEnd(at(2026, 12, 17, 1, 0));
        assertEquals(at(2026, 12, 18, 1, 0).getTime(), late.getEnd().getTime());
        EventBean monthEnd = new EventBean(calendar.createEvent());
        monthEnd.setStart(at(2027, 1, 31, 22, 0));
        // The same rule rolls over into the next month when the start is on the month's last day.
        monthEnd.setEnd(at(2027, 1, 31, 1, 0));
        assertEquals(at(2027, 2, 1, 1, 0).getTime(), monthEnd.getEnd().getTime());

        EventBean early = new EventBean(calendar.createEvent());
        early.setStart(at(2026, 12, 17, 8, 0));
        // Events order by start time.
        assertTrue(early.compareTo(late) < 0 && late.compareTo(early) > 0);
        EventBean twin = new EventBean(calendar.createEvent());
        twin.setStart(at(2026, 12, 17, 8, 0));
        EventBean untimed = new EventBean(calendar.createEvent());
        EventBean untimedToo = new EventBean(calendar.createEvent());
        // A negative product means both comparisons are non-zero with opposite signs: equal
        // starts, or no start at all, still give a fixed order and never count as equal.
        assertTrue(early.compareTo(twin) * twin.compareTo(early) < 0);
        assertTrue(untimed.compareTo(untimedToo) * untimedToo.compareTo(untimed) < 0);

        TaskBean past = new TaskBean(task("past", at(2020, 1, 1, 0, 0), null));
        TaskBean future = new TaskBean(task("future", at(2099, 1, 1, 0, 0), null));
        TaskBean undated = new TaskBean(task("undated", null, null));
        assertTrue(past.isOverDue());
        assertFalse(future.isOverDue());
        assertFalse(undated.isOverDue());
        // Tasks order by due time, and an undated task sorts after any dated one.
        assertTrue(past.compareTo(future) < 0 && future.compareTo(past) > 0);
        assertTrue(future.compareTo(undated) < 0 && undated.compareTo(future) > 0);
        TaskBean pastToo = new TaskBean(task("past too", at(2020, 1, 1, 0, 0), null));
        assertTrue(past.compareTo(pastToo) * pastToo.compareTo(past) < 0);
        // A status with a trailing space still counts as completed and clears overdue.
        past.setStatus("COMPLETED ");
        assertFalse(past.isOverDue());
    }
}
