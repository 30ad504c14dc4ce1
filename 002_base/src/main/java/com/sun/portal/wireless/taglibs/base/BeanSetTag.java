package com.sun.portal.wireless.taglibs.base;

import java.beans.IntrospectionException;

import javax.servlet.jsp.JspException;

/**
 * Sets one property of the located bean, either from the attribute named by id or from value.
 */
public class BeanSetTag extends BeanSupport {

    /**
     * Contruct a new set tag.
     */
    public BeanSetTag()
		{
		}

    /**
     * The value.
     */
    public String	value;

    /**
     * Get value.
     */
    public String getValue() {
		return value;
    }

    /**
     * Set value.
     */
    public void setValue(String s) {
		value = evalAttribute(s);
    }

    public int doStartTag() throws JspException {
	// get the bean
	try {
	    bean = findBean();
	}
	catch (Exception e) {
	    Util.
		logWarning(this.getClass().getName()+
								 ".doStartTag():  No bean found.", e);
	    throw new JspException(this.getClass().getName()+
								 ".doStartTag():  No bean found: "+
								 e.getMessage());
	}

	// get value
	Object	value;

	// id takes precedence over value and is searched in every scope through findAttribute.
	if(id != null)
	    value = pageContext.findAttribute(id);
	else
	    value = getValue();

	// must have a value
	if(value == null) {
	    Util.logWarning(this.getClass().getName()+
								".doStartTag():  No value found for"+getProperty()+
								" property");
	    throw new JspException(this.getClass().getName()+
						   ".doStartTag():  No value found for"+getProperty()+
						   " property");
	}

	// edit value of an edit tag has been specify
	if(edit != null) {
	    // The edited result is a String; writeProperty converts it to the property's type.
	    value = edit.editString(value.toString());
	}			

	// update bean property corresponding to property
	try {
	    writeProperty(bean, value);
	}
	catch (IntrospectionException e) {
	    Util.logWarning(this.getClass().getName()+
								".doStartTag():  Couldn't write "+getProperty()+
								" property");
	    throw new JspException(this.getClass().getName()+
								".doStartTag():  Couldn't write "+getProperty()+
								" property");
	}

	// don't include body
	return SKIP_BODY;
    }

    private Edit edit = null;

    public void setEdit(String e) {
	// Looked up in page scope only. The cast throws ClassCastException if that attribute is not an
	// Edit.
	edit = (Edit) pageContext.getAttribute(e);
    }

    /**
     * Release all allocated resources.
     */
    public void release() {
	super.release();
	// Clears value and edit so a reused handler starts without them.
	value = null;
	edit = null;
    }
}
