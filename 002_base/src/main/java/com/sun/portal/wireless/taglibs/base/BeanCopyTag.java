/*
 * Copies one property value from a source object onto the target bean. The target comes from
 * findBean and the source is looked up by its attribute name in any scope. Both must be of exactly
 * the same class before the named property is read from the source and written to the target, and
 * the tag's body is never evaluated.
 */
package com.sun.portal.wireless.taglibs.base;

import java.beans.IntrospectionException;

import javax.servlet.jsp.JspException;

public class BeanCopyTag extends BeanSupport {

    /**
     * Attribute name of the source object; findAttribute searches page, request, session and
     * application scope in that order.
     */
    String source;

    /**
     * Get source
     */
    public String getSource() {
	return source;
    }

    /**
     * Set source
     */
    public void setSource(String s) {
	source = s;
    }

    public int doStartTag() throws JspException {
	Object src;
	Object value;

	// get the bean
	try {
	    // Target is the page attribute given by name, or else the bean of the nearest enclosing
	    // BeanHolder tag.
	    bean = findBean();
	}
	catch (Exception e) {
	    Util.
		logWarning(this.getClass().getName()+".doStartTag():  failed.", e);
	    throw new JspException(this.getClass().getName()+
								".doStartTag() failed:  "+e.getMessage());
	}

	// must have a property
	if(property == null) {
	    Util.logWarning(this.getClass().getName()+
								".doStartTag():  property attribute is required");
	    throw new
		JspException(this.getClass().getName()+
								".doStartTag(): property attribute is required");
	}

	// must have a source
	if(source == null) {
	    Util.logWarning(this.getClass().getName()+
								".doStartTag():  source attribute is required");
	    throw new
		JspException(this.getClass().getName()+
								".doStartTag(): source attribute is required");
	}

	// locate source
	src = pageContext.findAttribute(source);

	// source must be found
	if(src == null) {
	    Util.logWarning(this.getClass().getName()+
							".doStartTag():  source "+source+" not found");
	    throw new
		JspException(this.getClass().getName()+
							".doStartTag(): source "+source+" not found");
	}

	// source and bean must be the same class
	if(src.getClass() != bean.getClass()) {
	    // An exact class match is required, so a source whose class is a subclass of the target's
	    // class is rejected.
	    Util.logWarning(this.getClass().getName()+
								".doStartTag():  source and bean are different classes");
	    throw new
		JspException(this.getClass().getName()+
								".doStartTag(): source and bean are different classes");
	}

	// read source property
	try {
	    // A property with no getter raises JspException inside readProperty, which passes straight
	    // out instead of reaching this catch.
	    value = readProperty(src);
	}
	catch (IntrospectionException e) {
	    Util.logWarning(this.getClass().getName()+
								".doStartTag():  Couldn't read "+getProperty()+
								" property");
	    throw new JspException(this.getClass().getName()+
								".doStartTag():  Couldn't read "+getProperty()+
								" property");
	}

	// update target property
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

	// don't process body. just return.
	return SKIP_BODY;
    }
}
