/*
 * Publishes this cache manager as a servlet context attribute under the CACHE_MANAGER key when the
 * web application starts, and removes that attribute when the application shuts down.
 */
package com.sun.portal.container.portlet.impl;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class CacheManagerContextListenerImpl extends CacheManagerImpl 
    implements ServletContextListener {
    
    public void contextInitialized(ServletContextEvent event) {
        ServletContext context = event.getServletContext();
        context.setAttribute(CACHE_MANAGER, this);
    }

    public void contextDestroyed(ServletContextEvent event) {
        ServletContext context = event.getServletContext();
        context.removeAttribute(CACHE_MANAGER);
    }
}
