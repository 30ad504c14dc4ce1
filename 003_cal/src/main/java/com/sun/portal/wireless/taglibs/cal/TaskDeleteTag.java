package com.sun.portal.wireless.taglibs.cal;

import com.sun.comclient.calendar.ICalendar;
import com.sun.portal.wireless.taglibs.base.Util;

import javax.servlet.jsp.JspException;

public class TaskDeleteTag extends TaskCommandTag {

    /**
     * Executes the tag operations.
     * 
     * @return true - if successful
     * @exception JspException
     *                if no calendar, task or modifier is found, or the delete fails
     */
    public boolean execute() throws JspException {
        // First get the relevant contexts
        ICalendar calendar = getCalendar();
        TaskBean task = findTask();

        if (calendar == null) {
            throw new JspException("TaskDeleteTag.execute(): no Calendar found");
        }

        if (task == null) {
            throw new JspException("TaskDeleteTag.execute(): no Task found or specified");
        }

        String modifierval = getModifierValue(task);

        // getModifierValue may be overridden. A null result, as after release, is rejected.
        if (modifierval == null) {
            throw new JspException("TaskDeleteTag.execute(): invalid modifier attribute: " + modifierval);
        }

        try {
            // A failed delete is logged and raised as a JspException, so the page does not report it
            // as done.
            calendar.deleteTodo(task.getTask(), modifierval, true);
        } catch (Exception ce) {
            Util.logError("TaskDeleteTag.execute(): task delete failed:", ce);
            throw new JspException("TaskDeleteTag.execute(): task delete failed: " + ce);
        }
        return true;

    }
}
