/*
 * Inverts BeanTestTag's test, so the body is included when the comparison fails.
 */
package com.sun.portal.wireless.taglibs.base;

public class BeanTestNotTag extends BeanTestTag {

    public boolean evaluate(Object prop, Object test) {
	return !super.evaluate(prop, test);
    }
}
