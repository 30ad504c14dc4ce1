package com.sun.portal.wireless.taglibs.base;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;

/**
 * Includes its body once for each item of a collection. Nested bean tags
 * take the current item as their bean.
 */
public abstract class CollectionTag extends BaseTagSupport {

    private Iterator	iterator;

    private Object	item;

    /**
     * Return the collection to iterate over, or null for none.
     */
    public abstract Collection findCollection() throws Exception;

    /**
     * Return the current item.
     */
    public Object getItem() {
	return item;
    }

    /**
     * Process the start tag: a null or empty collection skips the body.
     *
     * @exception JspException if the collection cannot be found
     */
    public int doStartTag() throws JspException {
	Collection	collection;
	try {
	    collection = findCollection();
	}
	catch (Exception e) {
	    Util.
		logWarning(this.getClass().getName()+
								 ".doStartTag():  failed.", e);
	    throw new JspException(this.getClass().getName()+
								 ".doStartTag():  "+e.getMessage());
	}
	if(collection == null)
	    return SKIP_BODY;
	iterator = collection.iterator();
	return next()? EVAL_BODY_INCLUDE : SKIP_BODY;
    }

    /**
     * Include the body again while items remain.
     */
    public int doAfterBody() throws JspException {
	return next()? EVAL_BODY_AGAIN : SKIP_BODY;
    }

    private boolean next() {
	boolean more = iterator.hasNext();
	item = more? iterator.next() : null;
	return more;
    }

    /**
     * Release all allocated resources.
     */
    public void release() {
	super.release();
	iterator = null;
	item = null;
    }
}
