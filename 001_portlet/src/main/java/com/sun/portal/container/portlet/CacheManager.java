package com.sun.portal.container.portlet;

import com.sun.portal.container.ContainerRequest;

/**
 * The <code>CacheManager</code> is used to manage cache entries for portlets 
 * that support caching.  The <code>CacheManager</code> is used by the 
 * <code>PortletContainer</code> servlet to keep track of cached portlets
 * and to determine when to get new content for the portlet.
 */
public interface CacheManager {

    /**
     * Servlet context attribute name under which CacheManagerContextListenerImpl publishes itself
     * at startup and removes itself at shutdown. Code that looks up the cache manager must use
     * this exact key, or it will find nothing.
     */
    String CACHE_MANAGER = "cache_manager";
    
    /**
     * Gets the cached content of the portlet.
     * If the cache entry is not found, null is returned.
     * @param req the <code>ContainerRequest</code>
     * @return the cached content
     */
    public PortletCacheEntry getCachedPortlet(ContainerRequest req);


    /**
     * Puts the portlet content into the cache.
     * @param req the <code>ContainerRequest</code>
     * @param newContent the new <code>PortletCacheEntry</code> for the portlet
     */
    public void putCachedPortlet(ContainerRequest req, 
                                 PortletCacheEntry newContent);

    /**
     * Removes a cache entry of the portlet.
     * @param req the <code>ContainerRequest</code>
     */
    public void removeCachedPortlet(ContainerRequest req);


    /**
     * Removes all cache entries of the portlets.
     * @param req the <code>ContainerRequest</code>
     */
    public void removeAllCachedPortlets(ContainerRequest req);

    /**
     * Check if a cache entry is expired or not.
     * Returns <code>false</code> only when the current time has not yet
     * reached the expiration time.
     *
     * @param req the <code>ContainerRequest</code>
     * @exception NoSuchCachedContentException if the cache entry is not found
     */
    public boolean isCacheExpired(ContainerRequest req) 
       throws IllegalStateException, NoSuchCachedContentException;
}
