/*
 * Lists the EventBean array held by the page's CalContext for the collection tag to iterate, or
 * returns null when there is no array.
 */
package com.sun.portal.wireless.taglibs.cal;

import com.sun.portal.wireless.taglibs.base.CollectionTag;

import java.util.Arrays;
import java.util.Collection;

public class EventsTag extends CollectionTag {

    public Collection findCollection() throws Exception {
        CalContext cal = CalContext.getContext(pageContext);
        EventBean[] events = cal.getEvents();

        return events != null ? Arrays.asList(events) : null;
    }
}
