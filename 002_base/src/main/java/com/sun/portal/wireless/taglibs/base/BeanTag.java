package com.sun.portal.wireless.taglibs.base;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Subclasses supply newBean. Enclosing-tag lookups reach this bean through BeanHolder.
 */
public abstract class BeanTag extends BaseTagSupport
	implements BeanHolder {

    /**
     * Constructs a new bean tag.
     */
    public BeanTag()
		{
		}

    /**
     * The bean that is the focus of this tag.
     */
    protected Object	bean;	

    public Object getBean() {
		if(bean == null)
			try {
	    		// getBean never throws. A failure yields null and is retried on the next call.
	    		bean = findBean();
			}
			catch (Exception e) {
	    		bean = null;
			}
	    return bean;
    }

    public void setBean(Object b) {
	bean = b;
    }

    /**
     * Return a new instance of a bean.
     */
    public abstract Object newBean() throws Exception;

    /**
     * Locate a bean and return it.
     *
     * @return the bean
     */
    public Object findBean() throws Exception {
	// if name attribute given locate bean by name.
	if(name != null)
	    return pageContext.getAttribute(name);

	// First, look for ancestors that implement
	// CollectionTag. If found the get the item from it.
	CollectionTag	collection = (CollectionTag)
	    TagSupport.findAncestorWithClass(this, CollectionTag.class);

	// This local shadows the field; doStartTag assigns the result to the field.
	Object bean = null;

	if(collection != null) {
	    // Inside a CollectionTag, the current item is used and newBean is never called.
	    bean = collection.getItem();
	}
	else {
	    bean = newBean();
	}

	// Publishing under id lets page code and name-based tags reach the bean in page scope.
	if(id != null)
	    pageContext.setAttribute(id, bean);

	return bean;
    }

    /**
     * Process the start tag.
     *
     * @exception JspException if a JSP exception has occurred
     */
    public int doStartTag() throws JspException {
	// can't have both id and name
	if(id != null && name != null) {
	    // With name set, findBean returns before id is used, so id would have no effect.
	    Util.
		logWarning(this.getClass().getName()+
								 ".doStartTag():  Cannot use both 'id' and 'name' attributes");
	    throw new
		JspException(this.getClass().getName()+
								".doStartTag(): Cannot use both 'id' and 'name' attributes");
	}

	try {
	    bean = findBean();

		// The body is evaluated so nested tags can find this bean through BeanHolder.
		return EVAL_BODY_INCLUDE;
	}
	catch (Exception e) {
	    Util.
		logWarning(this.getClass().getName()+
								 ".doStartTag():  failed.", e);

	    throw new JspException(this.getClass().getName()+
								 ".doStartTag():  "+e.getMessage());
	}
    }

    /**
     * Process the end tag.
     *
     * @exception JspException if a JSP exception has occurred
     */
    public int doEndTag() throws JspException {
		return EVAL_PAGE;
    }

    /**
     * Release all allocated resources.
     */
    public void release() {
	super.release();
	id =null;
	name = null;
	bean = null;
    }
}
