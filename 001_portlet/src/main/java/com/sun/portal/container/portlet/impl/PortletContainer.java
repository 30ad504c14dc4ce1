package com.sun.portal.container.portlet.impl;

import com.sun.portal.container.portlet.CacheManager;

import javax.servlet.ServletContext;

/**
 * The portlet container of a web application. It works with the cache
 * manager that the application publishes under
 * <code>CacheManager.CACHE_MANAGER</code>.
 */
public class PortletContainer {

    /**
     * The servlet context of the web application.
     */
    protected ServletContext context;

    /**
     * The cache manager published in the servlet context.
     */
    protected CacheManager cacheManager;

    /**
     * Initializes the container: keeps the servlet context and the cache
     * manager that is published in it, so that manager's listener must be
     * registered first.
     * @param context the servlet context of the web application
     */
    public void init(ServletContext context) {
        this.context = context;
        cacheManager = (CacheManager) context.getAttribute(
                                            CacheManager.CACHE_MANAGER);
    }
}
