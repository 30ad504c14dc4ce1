package com.sun.portal.wireless.taglibs.base;

import javax.servlet.jsp.el.ELException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base of the tags: the name attribute, and the evaluation of JSP EL
 * expressions in attribute values.
 */
public class BaseTagSupport extends TagSupport {

    /**
     * Name of the page attribute that holds the bean.
     */
    protected String name;

    /**
     * Get name.
     */
    public String getName() {
	return name;
    }

    /**
     * Set name.
     */
    public void setName(String s) {
	name = s;
    }

    /**
     * Evaluates the ${...} expressions in an attribute value with the
     * page's expression evaluator. A value without an expression comes back
     * unchanged, and so does one whose evaluation fails.
     *
     * @param value the attribute value
     * @return the evaluated value as a string
     */
    protected String evalAttribute(String value) {
	if(value == null || value.indexOf("${") < 0)
	    return value;
	try {
	    Object result = pageContext.getExpressionEvaluator().
		evaluate(value, String.class, pageContext.getVariableResolver(), null);
	    return (result != null)? result.toString() : null;
	}
	catch (ELException e) {
	    Util.logWarning(this.getClass().getName()+
			    ".evalAttribute():  Couldn't evaluate "+value, e);
	    return value;
	}
    }
}
