/*
 * Initializes the inherited portlet container when the web application starts and publishes it as
 * the "portlet_container" context attribute, then removes that attribute and drops the logger on
 * shutdown.
 */
package com.sun.portal.container.portlet.impl;

import com.sun.portal.common.logging.Level;
import com.sun.portal.common.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class PortletContainerContextListenerImpl extends PortletContainer 
    implements ServletContextListener {
    
    private Logger _logger;

    public void contextInitialized(ServletContextEvent sce) {
        ServletContext context = sce.getServletContext();
        // A logger must already be stored in the context under "logger" before this listener runs;
        // otherwise the isLoggable call below throws NullPointerException.
        _logger = (Logger) context.getAttribute("logger");
        if (_logger.isLoggable(Level.INFO)) {
            _logger.log(Level.INFO, "Started initializing PortletContainer");
        }
        init(context);
        // The attribute is set only after init returns, so lookups never see a container that is
        // not yet initialized.
        context.setAttribute("portlet_container", this);
        if (_logger.isLoggable(Level.INFO)) {
            _logger.log(Level.INFO, "Finished initializing PortletContainer");
        }
    }

    public void contextDestroyed(ServletContextEvent sce) {
        ServletContext context = sce.getServletContext();
        context.removeAttribute("portlet_container");        
        _logger = null;
    }
}
