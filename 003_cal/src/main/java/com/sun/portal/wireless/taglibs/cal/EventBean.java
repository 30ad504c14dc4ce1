package com.sun.portal.wireless.taglibs.cal;

import com.sun.comclient.calendar.VEvent;

/**
 * A bean over an event.
 */
public class EventBean extends SchedulingBean {

    private boolean conflict = false;

    public EventBean(VEvent event) {
        super(event);
    }

    /**
     * True if the event lasts all day.
     */
    public boolean isAllDay() {
        return ((VEvent) component).isAllDay();
    }

    /**
     * True if the event overlaps another one fetched with it.
     */
    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }
}
