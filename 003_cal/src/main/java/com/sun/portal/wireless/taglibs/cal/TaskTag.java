package com.sun.portal.wireless.taglibs.cal;

import com.sun.comclient.calendar.VTodo;
import com.sun.portal.wireless.taglibs.base.BeanTag;

/**
 * Holds a task bean for the nested tags: the one named, or a new task that
 * is not stored yet.
 */
public class TaskTag extends BeanTag {

    /**
     * Creates a bean over a new, unstored task.
     *
     * @exception Exception if there is no CalContext
     */
    public Object newBean() throws Exception {
        CalContext calcontext = CalContext.getContext(pageContext);
        if (calcontext == null) {
            throw new Exception("No CalContext found");
        }
        return calcontext.toTaskBean(new VTodo());
    }
}
