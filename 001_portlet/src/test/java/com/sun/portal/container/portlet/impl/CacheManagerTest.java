/*
 * Exercises the portlet cache manager the way a web application sets it up: each test starts the
 * cache listener and then the container listener on a mock servlet context, takes the manager they
 * publish from the context, and reads and writes entries through container requests. Entries are
 * found by entity ID together with the session reached through the request's provider context, so
 * request() ties each fake request to a chosen mock session. The tests cover publication and
 * teardown, per-entity storage and removal, removal limited to one session, eviction of an expired
 * entry on read, and an entry of another type.
 */
package com.sun.portal.container.portlet.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.portal.common.logging.Logger;
import com.sun.portal.container.ContainerRequest;
import com.sun.portal.container.portlet.CacheManager;
import com.sun.portal.container.portlet.NoSuchCachedContentException;
import com.sun.portal.container.portlet.PortletCacheEntry;
import com.sun.portal.providers.context.ProviderContext;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

public class CacheManagerTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty context,
     * unstarted listeners and a session with no attributes.
     */
    private MockServletContext context = new MockServletContext();
    private CacheManagerContextListenerImpl cacheListener = new CacheManagerContextListenerImpl();
    private PortletContainerContextListenerImpl containerListener = new PortletContainerContextListenerImpl();
    private CacheManager cache;
    private MockHttpSession session = new MockHttpSession();

    @Before
    public void start() {
        // The logger goes into the context before either listener starts, so it is already there
        // when they initialize.
        context.setAttribute("logger", new Logger("test"));
        cacheListener.contextInitialized(new ServletContextEvent(context));
        // The container listener starts second because its init reads the manager from the
        // context; run first, its cacheManager would stay null and
        // startPublishesBothAndShutdownRemovesThem would fail.
        containerListener.contextInitialized(new ServletContextEvent(context));
        // The manager is taken from the context rather than built here, so the tests use the same
        // object the container listener received.
        cache = (CacheManager) context.getAttribute(CacheManager.CACHE_MANAGER);
    }

    /** A container request whose provider context keeps its properties in the session. */
    private static ContainerRequest request(final String entityID, final HttpSession session) {
        // The request carries no session of its own; the only link to a session is the provider
        // context stored under "provider_context", which reads and writes session attributes. Two
        // requests with the same entity ID but different sessions therefore reach different
        // entries.
        final MockHttpServletRequest req = new MockHttpServletRequest();
        req.setAttribute("provider_context", new ProviderContext() {
            public Object getSessionProperty(String name) {
                return session.getAttribute(name);
            }

            public void setSessionProperty(String name, Object value) {
                session.setAttribute(name, value);
            }
        });
        // Each call makes a new request object, and the tests build a fresh one for every cache
        // call, so a lookup can only match through the entity ID and the session, never through
        // the request object itself.
        return new ContainerRequest() {
            public String getEntityID() {
                return entityID;
            }

            public HttpServletRequest getHttpServletRequest() {
                return req;
            }
        };
    }

    /**
     * Every entry gets the same title; only its type, content and expiration vary between tests.
     */
    private static PortletCacheEntry entry(int type, String content, int expiration) {
        return new PortletCacheEntry(type, new StringBuffer(content), "title", expiration);
    }

    @Test
    public void startPublishesBothAndShutdownRemovesThem() {
        // The cache listener is itself the object published under CACHE_MANAGER.
        assertSame(cacheListener, cache);
        assertSame(containerListener, context.getAttribute("portlet_container"));
        assertSame(cache, containerListener.cacheManager);
        assertSame(context, containerListener.context);

        // Teardown runs in the reverse order of startup, and afterwards neither attribute remains
        // in the context.
        containerListener.contextDestroyed(new ServletContextEvent(context));
        cacheListener.contextDestroyed(new ServletContextEvent(context));
        assertNull(context.getAttribute("portlet_container"));
        assertNull(context.getAttribute(CacheManager.CACHE_MANAGER));
    }

    @Test
    public void cachesContentPerEntityAndRemovesIt() throws Exception {
        cache.putCachedPortlet(request("app|weather|ch1", session), entry(1, "sunny", 300));
        cache.putCachedPortlet(request("app|stocks|ch2", session), entry(1, "ACME 12", -1));

        assertEquals("sunny", cache.getCachedPortlet(request("app|weather|ch1", session))
                .getCachedContent().toString());
        assertEquals("ACME 12", cache.getCachedPortlet(request("app|stocks|ch2", session))
                .getCachedContent().toString());
        // An expiration of 300 does not count as expired straight after the put.
        assertFalse(cache.isCacheExpired(request("app|weather|ch1", session)));

        // Removing one entity must leave the other entity in the same session untouched.
        cache.removeCachedPortlet(request("app|weather|ch1", session));
        assertNull(cache.getCachedPortlet(request("app|weather|ch1", session)));
        assertEquals("ACME 12", cache.getCachedPortlet(request("app|stocks|ch2", session))
                .getCachedContent().toString());
    }

    @Test
    public void removeAllClearsOnlyTheRequestsSession() {
        MockHttpSession other = new MockHttpSession();
        cache.putCachedPortlet(request("app|p|c", session), entry(1, "mine", -1));
        cache.putCachedPortlet(request("app|q|c", session), entry(1, "mine too", -1));
        cache.putCachedPortlet(request("app|p|c", other), entry(1, "theirs", -1));

        // The request's entity ID does not narrow the removal: both entities of its session go,
        // while the entry under the other session stays.
        cache.removeAllCachedPortlets(request("app|p|c", session));

        assertNull(cache.getCachedPortlet(request("app|p|c", session)));
        assertNull(cache.getCachedPortlet(request("app|q|c", session)));
        assertEquals("theirs", cache.getCachedPortlet(request("app|p|c", other))
                .getCachedContent().toString());
    }

    @Test
    public void expiredEntryIsReportedThenEvictedOnRead() throws Exception {
        ContainerRequest req = request("app|p|c", session);
        // An expiration of -2 is the value these tests use to get an entry that is already
        // expired.
        cache.putCachedPortlet(req, entry(1, "old", -2));

        assertTrue(cache.isCacheExpired(req));
        // The read of an expired entry returns null instead of stale content.
        assertNull(cache.getCachedPortlet(req));
        try {
            // The entry must be gone after the read, because isCacheExpired on an absent entry
            // throws instead of answering; the message ends with the entity ID.
            cache.isCacheExpired(req);
            fail("the expired entry should have been evicted by the read");
        } catch (NoSuchCachedContentException expected) {
            assertTrue(expected.getMessage().endsWith("EntityID:app|p|c"));
        }
    }

    @Test
    public void entryOfAnotherTypeIsAMissThatStaysExpired() throws Exception {
        ContainerRequest req = request("app|p|c", session);
        // Type 2 differs from the type 1 used for every readable entry above.
        cache.putCachedPortlet(req, entry(2, "other", -1));

        assertNull(cache.getCachedPortlet(req));
        // Unlike the expired entry, this miss does not evict: isCacheExpired still finds the entry
        // and answers true instead of throwing.
        assertTrue(cache.isCacheExpired(req));
    }

    @Test(expected = NoSuchCachedContentException.class)
    public void isCacheExpiredOnAMissingEntryThrows() throws Exception {
        // Nothing was ever stored under this entity ID.
        cache.isCacheExpired(request("app|none|c", session));
    }
}
