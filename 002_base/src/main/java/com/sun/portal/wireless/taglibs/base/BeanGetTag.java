package com.sun.portal.wireless.taglibs.base;

import java.beans.IntrospectionException;
import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Prints an eval expression, a bean property, or the bean itself. When id is given, the value is
 * stored in page scope instead of being printed.
 */
public class BeanGetTag extends BeanSupport {

    /**
     * Process the start tag.
     *
     * @exception JspException if a JSP exception has occurred
     */
    public int doStartTag() throws JspException {

	// if evaluation expression, print it and return
	if(eval != null) {
	    // eval takes priority. When it is set, no bean is looked up and the property is ignored.
	    try {
		if(edit != null)
		    pageContext.getOut().print(edit.editString(eval));
		else
		    pageContext.getOut().print(eval);
	    }
	    catch(IOException i) {
		Util.logError(this.getClass().getName()+
										 ".doStartTag():  IO Exception", i);
		throw new JspException(this.getClass().getName()+
										 ".doStartTag():  IO Exception: "+i.getMessage());
	    }

	    return SKIP_BODY;
	}
 
	// get nearest bean
	try {
	    bean = findBean();
	}
		catch (Exception e) {
			Util.
				logWarning(this.getClass().getName()+
										 ".doStartTag():  No bean found ", e);
			throw new JspException(this.getClass().getName()+
										 ".doStartTag():  No bean found: "+
										 e.getMessage());
		}

	// get property of bean, if none then get bean itself.
	Object	value;

	try {
	    // Without a property, the bean object itself becomes the value.
	    if(property != null)
		value = readProperty(bean);
	    else
		value = bean;

	    // if id then set field identified by id
	    if (id != null)
	    {
		// With id set, nothing is written to the output.
		pageContext.setAttribute(id, value);
	    }

	    // print value.
	    else if(value != null) 
	    {
		// A null value prints nothing at all.
		String	valueStr = value.toString();

		if(edit != null)
		    pageContext.getOut().print(edit.editString(valueStr));
		else
		    pageContext.getOut().print(valueStr);
	    }
			
	    // don't include body
	    return SKIP_BODY;
	}
	catch (IntrospectionException e) {
	    Util.logWarning(this.getClass().getName()+
								".doStartTag():  Couldn't read "+getProperty()+
								" property");
		throw new JspException(this.getClass().getName()+
								".doStartTag():  Couldn't read "+getProperty()+
								" property");
	}
	catch(IOException i) {
	    Util.
		logError(this.getClass().getName()+".doStartTag():  IO Exception", i);
	    throw new JspException(this.getClass().getName()+
					   ".doStartTag():  IO Exception: "+i.getMessage());
	}
    }

    String eval = null;

    public void setEval(String s) {
	// The result of evalAttribute is kept, so evaluation happens when the attribute is set, not
	// again in doStartTag.
	eval = evalAttribute(s);
    }

    private Edit edit = null;

    public void setEdit(String e) {
	// The Edit is looked up in page scope only. The cast throws ClassCastException if that
	// attribute is not an Edit.
	edit = (Edit) pageContext.getAttribute(e);
    }

    /**
     * Release all allocated resources.
     */
    public void release() {
	// Clears eval and edit so a reused handler starts without them.
	super.release();
	eval = null;
	edit = null;
    }
}
