package com.sun.portal.wireless.taglibs.base;

import java.beans.IntrospectionException;

import javax.servlet.jsp.JspException;

/**
 * Includes the body when the bean property matches the value. With no value, the body is included
 * when the property is truthy.
 */
public class BeanTestTag extends BeanSupport {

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

    /**
     * Implements the test the tag chooses to use. The implemented
     * test is that the values are equivalent. 
     */
    public boolean evaluate(Object prop, Object test) {
	// A null property always fails. With no test value, an empty String fails, a Boolean gives its
	// own value, and anything else passes.
	if(prop == null)
	    return false;

	// if string then check empty.
	if(prop instanceof String && test == null) {
	    String pstring = (String) prop;
	    if(pstring.equals(""))
		return false;
	}

	// if boolean then use value.
	if(prop instanceof Boolean && test == null) {
	    return ((Boolean) prop).booleanValue();
	}

	// no test.
	if(test == null) 
	    return true;

	try {
	    Class propclass = prop.getClass();
	    Class testclass = test.getClass();

	    // Convert test value to same type.
	    if(propclass != testclass) {
		// Example: Integer property 5 and test "5" become Integer("5"), which equals 5. A test
		// with no suitable constructor counts as unequal.
		test = getInstanceOf(test, propclass);
	    }

	    // check equivalence.
	    return prop.equals(test);
	}
	catch (InstantiationException e) {
	    // Values that cannot be converted are treated as not equal, not as an error.
	    return false;
	}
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

	// must have a property
	if(property == null) {
	    Util.logWarning(this.getClass().getName()+
								".doStartTag():  property attribute is required");
	    throw new
		JspException(this.getClass().getName()+
								".doStartTag(): property attribute is required");
	}

	// This local shadows the value field.
	Object	value;

	// if id then lookup value.
	if(id!= null)
	    value = pageContext.findAttribute(id);

	// otherwise use the value if one is given.
	else
	    value = getValue();

	// read bean property corresponding to property
	Object propval;
	try {
	    // When the property has no read method, a JspException propagates directly from here.
	    propval = readProperty(bean);
    }
	catch (IntrospectionException e) {
	    Util.logWarning(this.getClass().getName()+
								".doStartTag():  Couldn't read "+getProperty()+
								" property");
	    throw new JspException(this.getClass().getName()+
								".doStartTag():  Couldn't read "+getProperty()+
								" property");
    }
	// evaluate value and return success or failure
	return (evaluate(propval, value))? EVAL_BODY_INCLUDE : SKIP_BODY;
    }

    /**
     * Release all allocated resources.
     */
    public void release() {
	super.release();
	value = null;
    }
}
