package com.sun.portal.wireless.taglibs.cal;

import com.sun.comclient.calendar.ICalendar;
import com.sun.portal.wireless.taglibs.base.Util;

import javax.servlet.jsp.JspException;

public class TaskStoreTag extends TaskCommandTag {

    /**
     * Executes the tag operations.
     * 
     * @return true - if successful
     * @exception JspException
     *                catchall for any problem
     */
    public boolean execute() throws JspException {

        // First get the relevant contexts
        ICalendar calendar = getCalendar();
        TaskBean task = findTask();

        if (calendar == null) {
            throw new JspException("TaskStoreTag.execute(): no Calendar found");
        }

        if (task == null) {
            throw new JspException("TaskStoreTag.execute(): No Event found or specified");
        }

        String modifierval = getModifierValue(task);

        // The modifier is checked even for a new task, although addTodo does not use it.
        if (modifierval == null) {
            throw new JspException("TaskStoreTag.execute(): invalid modifier attribute: " + modifierval);
        }

        try {
            // A task with no ID is added. Any other task is modified with the modifier.
            if (task.isNew()) {
                calendar.addTodo(task.getTask(), true);
            } else {
                calendar.modifyTodo(task.getTask(), modifierval, true);
            }
            return true;

        } catch (Exception e) {
            // As in TaskDeleteTag, a failure here is raised as a JspException.
            Util.logError("TaskStoreTag.execute(): Task modify Failed:", e);
            throw new JspException("TaskStoreTag.execute(): Task modify failed: " + e);

        }

    }
}
