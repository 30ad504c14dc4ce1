package com.sun.portal.wireless.taglibs.cal;

import com.sun.comclient.calendar.VEvent;
import com.sun.portal.wireless.taglibs.base.BeanTag;

public class EventTag extends BeanTag {

    /**
     * Null means no index was given, and findBean then falls back to the base lookup.
     */
    private Integer index;

    /**
     * Designates that the event bean will be retrieved from the current contexts EventBean[] event cache, using this
     * index. If not specified (default) a new event will be created.
     * 
     * @param indexstr -
     *            an index into the events collection
     */

    public void setIndex(String indexstr) {
        try {
            // A value that does not evaluate to a number clears the index instead of failing, so
            // findBean uses the default lookup.
            index = new Integer(evalAttribute(indexstr));
        } catch (NumberFormatException nfe) {
            index = null;
        }

    }

    /**
     * Creates a new bean by creating a new event in the context's calendar.
     * <p>
     * This method may be overridden by subclasses to perform further custom processing.
     * 
     * @return a new JavaBean
     * @exception Exception
     *                if an error occurs creating the bean
     */

    public Object newBean() throws Exception {
        CalContext calcontext = CalContext.getContext(pageContext);
        if (calcontext == null) {
            throw new Exception("No CalContext found");
        }

        // The event is created in the context's calendar before it is wrapped. A null wrapper is
        // reported as a failure.
        VEvent aEventInst = calcontext.getCalendar().createEvent();
        EventBean event = calcontext.toEventBean(aEventInst);
        if (event == null) {
            throw new Exception("Not able to create new Event in EventTag.newBean");
        }
        return event;
    }

    /**
     * Returns the JavaBean that is already in the scope or creates one for this tag instance. If no index was set,
     * behaves just like findBean. If an index was set, uses that index to find the EventBean in the current context and
     * make it the current bean.
     * 
     * @return a JavaBean
     */

    public Object findBean() throws Exception {
        // use default behavior unless index is explicitly set.
        if (index == null) {
            return super.findBean();
        }

        CalContext calcontext;
        if ((calcontext = CalContext.getContext(pageContext)) == null) {
            throw new Exception("No CalContext found");
        }
        int indexval = index.intValue();
        // Negative indexes are rejected here. Any other index that yields no event is caught by
        // the null check below.
        if (indexval < 0) {
            throw new Exception("Index out of range");
        }
        EventBean event = calcontext.getEvent(indexval);
        if (event == null) {
            throw new Exception("No Event found");
        }
        // The event is published to page scope only when an id is given.
        if (id != null) {
            pageContext.setAttribute(id, event);
        }
        return event;
    }

    /**
     * Release all allocated resources.
     */

    public void release() {
        super.release();
        // Cleared so that a reused tag instance does not keep reading from the event cache.
        index = null;
    }
}
