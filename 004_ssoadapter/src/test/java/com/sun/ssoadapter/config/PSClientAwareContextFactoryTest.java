/*
 * Exercises the shared factory with Spring mock requests. User contexts are cached per session ID
 * or authless ID, dropped when a session ends, and refused for unlisted authless IDs. The
 * factory's settings come from the SAALContext bundle. The factory is a singleton, so the tests
 * use distinct mock sessions instead of a fresh factory.
 */
package com.sun.ssoadapter.config;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class PSClientAwareContextFactoryTest {

    private static MockHttpServletRequest request(MockHttpSession session) {
        MockHttpServletRequest req = new MockHttpServletRequest();
        req.setSession(session);
        return req;
    }

    /**
     * Builds a request with no session that carries the authless ID in the attribute
     * PSClientAwareUserContext falls back to.
     */
    private static MockHttpServletRequest authless(String uid) {
        MockHttpServletRequest req = new MockHttpServletRequest();
        req.setAttribute("ssoadapter.authless.suid", uid);
        return req;
    }

    @Test
    public void oneUserContextPerSessionUntilItEnds() throws Exception {
        PSClientAwareContextFactory factory = PSClientAwareContextFactory.getInstance();
        assertSame(factory, PSClientAwareContextFactory.getInstance());
        assertTrue(factory.getClientAwareAppContext() instanceof PSClientAwareAppContext);

        MockHttpSession one = new MockHttpSession();
        MockHttpSession two = new MockHttpSession();
        ClientAwareUserContext first = factory.getClientAwareUserContext(request(one));
        assertTrue(first instanceof PSClientAwareUserContext);
        assertSame(first, factory.getClientAwareUserContext(request(one)));
        assertNotSame(first, factory.getClientAwareUserContext(request(two)));

        // Invalidating the session unbinds its attributes. The new session reuses the old ID, so a
        // different context shows the factory forgot that ID when the old session ended.
        one.invalidate();
        one = new MockHttpSession(null, one.getId());
        assertNotSame(first, factory.getClientAwareUserContext(request(one)));

        ClientAwareUserContext second = factory.getClientAwareUserContext(request(two));
        // Has the same effect as the session ending, but calls the factory directly.
        factory.sessionDestroyed(two.getId());
        assertNotSame(second, factory.getClientAwareUserContext(request(two)));
    }

    @Test
    public void requestWithoutSessionNeedsAnAuthorizedAuthlessUID() throws Exception {
        PSClientAwareContextFactory factory = PSClientAwareContextFactory.getInstance();
        ClientAwareUserContext anonymous = factory.getClientAwareUserContext(authless("authlessanonymous"));
        assertSame(anonymous, factory.getClientAwareUserContext(authless("authlessanonymous")));

        // An ID that is not in authlessUIDs, and a request with neither a session nor an ID, are
        // both expected to throw IllegalStateException.
        String[] refused = {"mallory", null};
        for (int i = 0; i < refused.length; i++) {
            try {
                factory.getClientAwareUserContext(authless(refused[i]));
                fail("authless uid " + refused[i]);
            } catch (IllegalStateException expected) {
            }
        }
    }

    @Test
    public void settingsAreReadFromSAALContext() throws Exception {
        assertTrue(PSClientAwareContextFactory.getInstance().clearCacheUsingNotification());
        try {
            PSClientAwareContextFactory.getInstance("no.such.ConfigContext");
            fail("unknown config class");
        } catch (SAALException expected) {
            // The check is greater than zero, not just found, so the class name is expected after
            // some leading text.
            assertTrue(expected.getMessage().indexOf("no.such.ConfigContext") > 0);
        }
    }
}
