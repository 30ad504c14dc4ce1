package com.sun.portal.container.portlet.impl;

import com.sun.portal.container.ContainerRequest;
import com.sun.portal.container.portlet.CacheManager;
import com.sun.portal.container.portlet.NoSuchCachedContentException;
import com.sun.portal.container.portlet.PortletCacheEntry;
import com.sun.portal.providers.context.ProviderContext;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The <code>CacheManagerImpl</code> is a default implementation of
 * <code>CacheManager</code> interface. The <code>PortletContainer</code>
 * incorporates its functions.
 */
public class CacheManagerImpl implements CacheManager {
    
    /**
     * Session property name for the per-session map from entity ID to PortletCacheEntry.
     */
    public static final String CACHED_PORTLETS = 
        "javax.portlet.cache_portlets"; 

    /**
     * Gets the cached content of the portlet.
     * If the cache content does not exist or already expired, null is returned.
     * @param req the <code>ContainerRequest</code>
     * @return the cached content
     */
    public PortletCacheEntry getCachedPortlet(ContainerRequest req) {
        PortletCacheEntry cacheEntry = null;
        String portletEntityID = req.getEntityID();
        Map cachedPortlets = getCachedPortletsMap(req);
        PortletCacheEntry pce = null;
        // Only the map lookup runs under the lock; the expiry check below runs without it.
        synchronized (cachedPortlets) {
            pce = (PortletCacheEntry) cachedPortlets.get(portletEntityID);
        }
        // Only entries of cache type 1 are served. An entry of any other type is treated as a miss
        // but left in the map.
        if (pce != null && pce.getCacheType() == 1) { 
            long now = System.currentTimeMillis();
            if (pce.getExpirationTime() > now) {
                cacheEntry = pce;
            } else {
                // An expired entry is evicted on read, so later lookups also miss until a new put.
                removeCachedPortlet(req);
            } 
        }
        return cacheEntry;
    }


    /**
     * Puts the portlet content into the cache.
     * @param req the <code>ContainerRequest</code>
     * @param newEntry the new <code>PortletCacheEntry</code> for the portlet
     */
    public void putCachedPortlet(ContainerRequest req, 
                                 PortletCacheEntry newEntry) {
        String portletEntityID = req.getEntityID();
        Map cachedPortlets = getCachedPortletsMap(req);
        synchronized (cachedPortlets) {
            // A second put for the same entity ID replaces the earlier entry.
            cachedPortlets.put(portletEntityID, newEntry);
        }
    }

    /**
     * Removes a cache entry of the portlet.
     * @param req the <code>ContainerRequest</code>
     */
    public void removeCachedPortlet(ContainerRequest req) {
        String portletEntityID = req.getEntityID();
        Map cachedPortlets = getCachedPortletsMap(req);
        synchronized (cachedPortlets) {
            cachedPortlets.remove(portletEntityID);
        }
    }


    /**
     * Removes all cache entry of the portlets.
     * @param req the <code>ContainerRequest</code>
     */
    public void removeAllCachedPortlets(ContainerRequest req) {
        Map cachedPortlets = getCachedPortletsMap(req);
        synchronized (cachedPortlets) {
            // Clears only the map of the current session, not the caches of other sessions.
            cachedPortlets.clear();
        }
    }


    /**
     * Check if a cache entry is expired or not.
     * Returns <code>false</code> only when the current time has not yet
     * reached the expiration time.
     * @param req the <code>ContainerRequest</code>
     * @exception NoSuchCachedContentException if the cache entry is not found 
     */
    public boolean isCacheExpired(ContainerRequest req) 
        throws IllegalStateException, NoSuchCachedContentException {
        // Starts as expired, so an existing entry of a type other than 1 always reports expired.
        boolean cacheExpired = true;
        String portletEntityID = req.getEntityID();
        Map cachedPortlets = getCachedPortletsMap(req);
        PortletCacheEntry pce = null;
        synchronized (cachedPortlets) {
            pce = (PortletCacheEntry) cachedPortlets.get(portletEntityID);
        }
        if (pce != null) { 
            if (pce.getCacheType() == 1) { 
                long now = System.currentTimeMillis();
                if (pce.getExpirationTime() > now) {
                    cacheExpired = false;
                } 
            } 
        } else {
            // A missing entry is an exception here, whereas getCachedPortlet returns null for one.
            throw new NoSuchCachedContentException(
                         "CacheManagerImpl." + 
                                "isCacheExpired: Cache entry is not found. " +
                                    "EntityID:" + portletEntityID);
        }
        return cacheExpired;
    }

    /**
     * Returns the session-scoped cache map, creating it on first use. The request must carry a
     * "provider_context" attribute; if it is null, the getSessionProperty call throws
     * NullPointerException.
     */
    private Map getCachedPortletsMap(ContainerRequest req) {
        HttpServletRequest request = req.getHttpServletRequest();
        ProviderContext providerContext = 
                            (ProviderContext) request.getAttribute(
                                                "provider_context");
        Map cachedPortlets = (Map) providerContext.getSessionProperty(
                                                            CACHED_PORTLETS);
        if (cachedPortlets == null) { 
            // The second check under the provider context lock stops two concurrent first calls
            // from each installing a map, which would drop the entries put into the losing one.
            synchronized (providerContext) {
                if ((cachedPortlets = (Map) providerContext.getSessionProperty(
                                                          CACHED_PORTLETS)) ==
                            null) {
                    // A plain HashMap, so every caller in this class synchronizes on the map
                    // itself.
                    cachedPortlets = new HashMap();
                    providerContext.setSessionProperty(CACHED_PORTLETS,
                                                       cachedPortlets);
                } 
            }
        }
        return cachedPortlets;
    }
}
