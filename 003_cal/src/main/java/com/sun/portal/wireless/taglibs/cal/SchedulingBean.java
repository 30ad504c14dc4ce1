package com.sun.portal.wireless.taglibs.cal;

import com.sun.comclient.calendar.CalendarComponent;
import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.SchedulingComponent;
import com.sun.comclient.calendar.VEvent;
import com.sun.comclient.calendar.VTodo;

import java.util.Calendar;
import java.util.Comparator;

/**
 * A Bean Class that represents extensions of the Scheduling Component Like VEvent and VTodo
 */

public class SchedulingBean implements Comparable {

    /**
     * Both constructors point component and schComp at the same object. Start, end and ID are read
     * through component; summary and description through schComp.
     */
    protected CalendarComponent component = null;

    private SchedulingComponent schComp;

    // THe thisDate is introduced for calendar display purposes
    // it contains the day information that the bean is
    // being rendered for
    private String thisday = "";

    /**
     * Orders date-times, a missing one after any present one.
     */
    static final Comparator TIME_ORDER = Comparator.nullsLast(Comparator.<Calendar>naturalOrder());

    /**
     * Constructor: takes in a VEvent as input parameters
     * 
     * @param event
     */
    public SchedulingBean(VEvent event) {
        this.component = event;
        this.schComp = event;
    }

    /**
     * Constructor: takes in a VTodo as input parameter
     * 
     * @param todo
     */

    public SchedulingBean(VTodo todo) {
        this.component = todo;
        this.schComp = todo;
    }

    public String getString() throws Exception {
        return schComp.toString();
    }

    /**
     * Returns the summary or title
     * 
     * @return summary
     * @exception Exception
     */

    public String getSummary() throws Exception {
        // Null becomes "" so views need no null check. The same holds for the description.
        String sum = schComp.getSummary();
        if (sum == null) {
            sum = "";
        }
        return sum;
    }

    public void setSummary(String summary) throws Exception {
        schComp.setSummary(summary);
    }

    /**
     * Returns the description
     * 
     * @return the description
     * @exception Exception
     */

    public String getDescription() throws Exception {
        String des = schComp.getDescription();
        if (des == null) {
            des = "";
        }
        return des;
    }

    public void setDescription(String description) throws Exception {
        schComp.setDescription(description);
    }

    /**
     * Sets the day the bean is being rendered for.
     * 
     * @param day
     *            the day as a string
     */

    public void setThisDate(String day) {
        // A free-form string, never parsed here.
        this.thisday = day;
    }

    /**
     * Get the day bean is being processed
     */

    public String getThisDate() {
        return thisday;
    }

    /**
     * Get the start time
     * 
     * @return the start time
     * @exception Exception
     */

    public DateTime getStartTime() throws Exception {
        return getStart();
    }

    public void setStartTime(DateTime dtstart) throws Exception {
        setStart(dtstart);
    }

    public DateTime getEndTime() throws Exception {
        return getEnd();
    }

    public void setEndTime(DateTime dtend) throws Exception {
        setEnd(dtend);
    }

    /**
     * Get the start time
     * 
     * @return the start time of the component
     * @exception Exception
     */

    public DateTime getStart() throws Exception {
        return component.getStart();
    }

    public void setStart(DateTime dtstart) throws Exception {
        component.setStart(dtstart);
    }

    /**
     * Get the end time
     * 
     * @return the end time of the component
     * @exception Exception
     */

    public DateTime getEnd() throws Exception {
        return component.getEnd();
    }

    public void setEnd(DateTime dtend) throws Exception {
        // If the end lies before the start, move it forward by one day. Example: start 22:00 and
        // end 01:00 give an end of 01:00 on the next day.
        if ((getStart() != null) && getStart().after(dtend)) {
            dtend.add(Calendar.DATE, 1);
        }
        // Any exception reaches the caller. If it occurs before this call, the end stays unchanged.
        component.setEnd(dtend);
    }

    /**
     * Is this a new event ?
     * 
     * @return boolean isNew()
     * @exception Exception
     */

    public boolean isNew() throws Exception {
        // if the Uid is null or whitespace, we must treat this in a different
        // fashion
        if ((getUid() != null) && (!getUid().trim().equals(""))) {
            return false;
        }
        return true;
    }

    /**
     * Returns the Uid of this bean
     * 
     * @return getUid()
     * @exception Exception
     */

    public String getUid() throws Exception {
        // Never returns null. The result is empty when there is no ID.
        if (component.getID() != null) {
            return component.getID();
        }
        return "";
    }

    /**
     * True if it is an event
     * 
     * @return boolean
     */

    public boolean isEvent() {
        if (component instanceof VEvent) {
            return true;
        }
        return false;
    }

    /**
     * True if it is a todo
     * 
     * @return boolean
     */

    public boolean isTodo() {
        if (component instanceof VTodo) {
            return true;
        }
        return false;
    }

    /*
     * Compares two SchedulingBeans for sorting purposes
     * 
     * @param SchedulingBean
     */
    public int compareTo(Object o) {
        // Orders by start, then by end, then by ID; a missing time sorts after a present one. The
        // result is 0 only for equal times and IDs, so a TreeSet keeps every stored bean.
        int result = -1;
        try {
            if (o instanceof SchedulingBean) {
                SchedulingBean schObj = (SchedulingBean) o;
                result = TIME_ORDER.compare(getStart(), schObj.getStart());
                if (result == 0) {
                    result = TIME_ORDER.compare(getEnd(), schObj.getEnd());
                }
                if (result == 0) {
                    result = getUid().compareTo(schObj.getUid());
                }
            }
        } catch (Exception ex) {
            // On failure the exception is printed and the default -1 is returned.
            ex.printStackTrace();
        }

        return result;
    }
}
