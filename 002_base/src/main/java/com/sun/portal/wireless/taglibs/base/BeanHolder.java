package com.sun.portal.wireless.taglibs.base;

/**
 * Tag that is a holder for a Java Bean.
 */
public interface BeanHolder {
    /**
     * Nested bean tags without a name attribute take their bean from the nearest holder.
     */
    public Object getBean();
}
