package com.sun.portal.wireless.taglibs.cal;

import com.sun.comclient.calendar.ICalendar;
import com.sun.portal.wireless.taglibs.base.BaseTagSupport;

import javax.servlet.jsp.JspException;

/**
 * Base of the tags that run a command on the page's calendar. The body is
 * included when the command succeeds.
 */
public abstract class CalCommandTag extends BaseTagSupport {

    /**
     * Runs the command.
     *
     * @return true to include the body
     * @exception JspException if the command fails
     */
    public abstract boolean execute() throws JspException;

    /**
     * Returns the page's CalContext.
     *
     * @exception JspException if there is none
     */
    public CalContext getContext() throws JspException {
        CalContext context = CalContext.getContext(pageContext);
        if (context == null) {
            throw new JspException("No CalContext found");
        }
        return context;
    }

    /**
     * Returns the calendar of the page's CalContext.
     *
     * @exception JspException if there is no CalContext
     */
    public ICalendar getCalendar() throws JspException {
        return getContext().getCalendar();
    }

    public int doStartTag() throws JspException {
        return execute() ? EVAL_BODY_INCLUDE : SKIP_BODY;
    }
}
