/*
 * Writes a readable dump of the bean found by findBean into the page. It prints an opening line
 * with the bean's class, then one line per introspected property other than class giving its name,
 * type, access and current value, then a closing bracket. Properties come out in HashMap iteration
 * order, not declaration order.
 */
package com.sun.portal.wireless.taglibs.base;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class BeanListTag extends BeanSupport
{
	public int doStartTag() throws JspException 
	{
		// get the bean
		try 
		{
			bean = findBean();
		}	
		catch (Exception e) 
		{
			Util.logWarning(this.getClass().getName()+
					".doStartTag():  No bean found.", e);

			throw new JspException(this.getClass().getName()+
					       ".doStartTag():  No bean found: "+
					       e.getMessage());
		}

		// get bean properties
		try
		{
			JspWriter        out = pageContext.getOut();
			HashMap          properties = getBeanProperties(bean);
			Set              keys = properties.keySet();
			Iterator         iterator = keys.iterator();

			out.println("["+bean.getClass());

			while(iterator.hasNext())
			{
				String  property = iterator.next().toString();
				// Stays null when the property has no getter, so write-only properties print as =
				// null.
				String  value = null;

				// ignore getClass()
				if(property.equals("class"))
					continue;

				PropertyDescriptor  descriptor = (PropertyDescriptor) properties.get(property);
				// The getter decides whether a value is read and the setter decides the access
				// marker: an int property with both prints as name[int(rw)] = value, and one with
				// only a getter as name[int(r)].
				Method              reader = descriptor.getReadMethod();

				if(reader != null)
				{
					property = descriptor.getName();

					// get value as string
					try
					{
						Object obj = accessProperty(bean, reader, null);
						value = (obj != null)? obj.toString() : "null";
					}
					catch(IntrospectionException e)
					{
						// A failing getter's error message is printed as its value, so one bad
						// property does not stop the listing.
						value = e.getMessage();
					}
				}

				// describe property type and read/write access
				String contract =
					descriptor.getPropertyType()+
					"(r"+(descriptor.getWriteMethod() != null?
								"w)":")");

				// print property
				out.println(" "+property+"["+contract+"] = "+value);
			}
			out.println("]");

			return SKIP_BODY;
		}	
		catch(IntrospectionException e) 
		{
			Util.logWarning(this.getClass().getName()+
					".doStartTag():  Couldn't get bean properties for "+
					bean.getClass());

			throw new JspException(this.getClass().getName()+
					       ".doStartTag():  Couldn't get bean properties for "+
					       bean.getClass());
		}
		catch(IOException i) 
		{
			Util.logError(this.getClass().getName()+
					      ".doStartTag():  IO Exception.", i);

			throw new JspException(this.getClass().getName()+
					  ".doStartTag():  IO Exception: "+i.getMessage());
		}

	}
}
