package com.sun.portal.wireless.taglibs.base;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base for tags that act on one property of a bean, found either by name or from an enclosing
 * BeanHolder.
 */
public class BeanSupport extends BaseTagSupport {

    /**
     * Constructs a new bean tag.
     */
    public BeanSupport()
		{
		}

    /**
     * The bean that is the focus of this tag.
     */
    protected Object	bean;	

    /**
     * Property of the tag.
     */
    protected String	property;	

    /**
     * Get property name.
     */
    public String getProperty() {
		return property;
    }

    /**
     * Set property name.
     */
    public void setProperty(String s) {
		property = s;
    }

    public Object getBean() {
		// Located lazily. If findBean returns null, the field stays null and the next call
		// searches again.
		if(bean == null)
			bean = findBean();
		return bean;
    }

    public void setBean(Object b) {
		bean = b;
    }

    /**
     * Locate a bean and return it.
     *
     * @return the bean
     */	
	public Object findBean() {
		// if name attribute given locate bean by name.
		if(name != null) {
			// Searches page scope only, unlike findAttribute, which searches every scope.
			return pageContext.getAttribute(getName());
		}
		// else search for BeanHolder by class
		else {
			// The nearest enclosing BeanHolder supplies the bean; when there is none, null is
			// returned.
			BeanHolder	beanholder = 
				(BeanHolder) TagSupport.findAncestorWithClass(this, BeanHolder.class);

			if(beanholder != null)
				return beanholder.getBean();
			else
				return null;
		}
	}

    /**
     * Process the start tag.
     *
     * @exception JspException if a JSP exception has occurred
     */
    public int doStartTag() throws JspException 
	{
		return SKIP_BODY;
	}

    /**
     * Process the end tag.
     *
     * @exception JspException if a JSP exception has occurred
     */
    public int doEndTag() throws JspException 
	{
		return EVAL_PAGE;
	}

    /**
     * Release all allocated resources.
     */
    public void release() 
	{
		super.release();
		// Clears per-use attributes so a pooled handler does not carry them into its next use.
		id =null;
		name = null;
		bean = null;
		property = null;
    }

	// statics
	/**
	 * Return a property descriptor for the named property from the bean.
	 */
    public static PropertyDescriptor getPropertyDescriptor(Object bean,
							   String property) throws IntrospectionException 
	{
		Class		beanclass = bean.getClass();
		// Introspection includes inherited properties, so "class" from Object is always among the
		// descriptors.
		BeanInfo	beaninfo = Introspector.getBeanInfo(beanclass);
		PropertyDescriptor[]	pd = beaninfo.getPropertyDescriptors();

		// search descriptors
		for(int i=0; i<pd.length; i++) 
		{
			PropertyDescriptor descriptor = pd[i];
			// Matching is exact and case-sensitive: "Name" does not find property "name".
			if(descriptor.getName().equals(property)) {
				// bean has the property
				return descriptor;
			}
		}

		// property not found
		throw new IntrospectionException("Class "+beanclass+
									   " doesn't have property "+property);	
    }

    /**
     * Returns a HashMap of PropertyDescriptors, keyed by property name, for
     * the given bean object.
     *
     * @param bean the bean whose properties are returned
     *
     * @return a HashMap of the properties
     *
     * @exception IntrospectionException if the attempt to get the property
     *            descriptors fails
     */
    public static HashMap getBeanProperties(Object bean)
	throws IntrospectionException {
	// property descriptors
	Class					beanclass = bean.getClass();
	BeanInfo				beaninfo = Introspector.getBeanInfo(beanclass);
	PropertyDescriptor[]	pd = beaninfo.getPropertyDescriptors();
	HashMap					properties = new HashMap(pd.length);

	// fill in the map
	for(int i=0; i<pd.length; i++) {
	    PropertyDescriptor descriptor = pd[i];
	    properties.put(descriptor.getName(), descriptor);
	}

	return properties;
    }

    /**
     * Access bean property.
     *
     * @param bean bean
     * @param property property of bean
     * @param method method to execute
     * @param args arguments 
     *
     * @return return value of method
     *
     * @exception IntrospectionException fails on error
     */
    public static Object accessProperty(Object bean,
										String property,
										Method method,
										Object[] args) 
					throws IntrospectionException 
	{
		try {
			// A null args array is accepted for a getter that takes no parameters.
			return method.invoke(bean, args);
		}
		catch (Exception e) {
			// Any reflective failure, including an exception thrown by the getter or setter
			// itself, becomes an IntrospectionException. The original exception is not attached.
			throw new IntrospectionException("Couldn't access "+
									   property+
									   " property of "+bean.getClass());
		}
    }

    /**
     * Access bean property.
     *
     * @param bean bean
     * @param method method to execute
     * @param args arguments 
     *
     * @return return value of method
     *
     * @exception IntrospectionException fails on error
     */
    public Object accessProperty(Object bean, Method method,Object[] args)
			throws IntrospectionException 
	{
		// This tag's property name is used only in the error message.
		return accessProperty(bean, property, method, args);
    }

    public static Object readProperty(Object bean, String property)
	throws JspException, IntrospectionException 
	{
		// get property descriptor
		PropertyDescriptor descriptor = getPropertyDescriptor(bean, property);

		Method method = descriptor.getReadMethod();

		// This is a JspException, not an IntrospectionException, so callers that catch only
		// IntrospectionException let it propagate.
		if(method == null)
			throw new JspException("No read method for "+
								   property+" property found");

		return accessProperty(bean, property, method, null);
    }

    public Object readProperty(Object bean)
					throws JspException, IntrospectionException {
		return readProperty(bean, property);
    }

    public static void writeProperty(Object bean,String property,Object value)
					throws JspException, IntrospectionException 
	{
		// get property descriptor
		PropertyDescriptor descriptor = getPropertyDescriptor(bean, property);

		Method method = descriptor.getWriteMethod();

		if(method == null)
			throw new JspException("No write method for "+property+
								   " property found");

		// convert value to property type
		try {
			// Example: for an int property with value "42", int maps to Integer, and the
			// Integer(String) constructor yields 42.
			value = getInstanceOf(value, descriptor.getPropertyType());
		}
		catch (Exception e) {
			// A failed conversion surfaces as a JspException naming the target type.
			throw new JspException("Couldn't convert "+property+
								   " value to "+descriptor.getPropertyType());
		}

		// generate arguement list
		Object[] args = {value};

		// execute method
		accessProperty(bean, property, method, args);
    }

    public void writeProperty(Object bean, Object value)	throws JspException, IntrospectionException 
	{
		writeProperty(bean, property, value);
    }

    /**
     * Return an instance of the given class with the same value as the
     * given object.
     */
    public static Object getInstanceOf(Object obj, Class target) throws InstantiationException {

		// null stays null for a reference type
		if(obj == null && !target.isPrimitive())
			return null;

		// deal with primitives...
		target = mapPrimitive(target);

		// same class return obj
		if(obj.getClass().equals(target))
			return obj;

		// A subclass or implementing object passes through unchanged. A null obj for a primitive
		// type has already failed with NullPointerException at the class check above.
		if(target.isInstance(obj))
			return obj;

		// Otherwise target needs a public constructor taking exactly obj's runtime class. Example:
		// a Long sent to an Integer property fails, because Integer has no Integer(Long)
		// constructor.
		try {
			Class[]  paramClass = {obj.getClass()};
			Object[] params = {obj};
			Constructor constructor = target.getConstructor(paramClass);
			return constructor.newInstance(params);
		}
		catch (Exception e) {
			throw new InstantiationException("Couldn't convert bean to "
											 +target+"["+e.getMessage()+"]");
		}
    }

	// Mapping from primitive to wrapper.
	static HashMap	primitives = new HashMap(9);

    // put mappings into table.
    static {
	primitives.put(Boolean.TYPE, Boolean.class);
	primitives.put(Integer.TYPE, Integer.class);
	primitives.put(Short.TYPE, Short.class);
	primitives.put(Long.TYPE, Long.class);
	primitives.put(Float.TYPE, Float.class);
	primitives.put(Double.TYPE, Double.class);
	primitives.put(Character.TYPE, Character.class);
	primitives.put(Byte.TYPE, Byte.class);
	primitives.put(Void.TYPE, Void.class);
    }

    /**
     * Return a second class to try if 'target' is a primitive.
     * Otherwise return target.
     */
    private static Class mapPrimitive(Class target) {
	// Reference types are returned unchanged.
	if(!target.isPrimitive())
	    return target;

	Class map = (Class) primitives.get(target);
	// The fallback to the primitive itself never triggers, because all nine primitive types are
	// mapped above.
	return (map != null)? map : target;
    }

}
