/*
 * Tests three helpers of the container package on plain objects and a mock request, with no
 * container running: the entity-ID parsers of PortletContainerUtility, the admission rules of
 * DispatcherState, and the attributes that PAERequestWrapper keeps to itself.
 */
package com.sun.portal.container.portlet.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ContainerHelpersTest {

    @Test
    public void namesComeFromTheEntityIDWithOrWithoutInstanceKey() {
        // An ID with a fourth, instance-key part must give the same three names as one without it,
        // and the application name comes back with a leading slash.
        String[] ids = {"news|weather|ch1", "news|weather|ch1|inst7"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("/news", PortletContainerUtility.getAppNameFromEntityID(ids[i]));
            assertEquals("weather", PortletContainerUtility.getPortletNameFromEntityID(ids[i]));
            assertEquals("ch1", PortletContainerUtility.getChannelNameFromEntityID(ids[i]));
        }
    }

    @Test
    public void serializeAllAdmitsOneDispatchAtATime() {
        DispatcherState state = new DispatcherState();
        // With the third argument true, the first dispatch is admitted and any second one is
        // refused until exit; exit answers true once no dispatch is left.
        assertTrue(state.canEnter("/a", false, true));
        assertFalse(state.canEnter("/a", false, true));
        assertTrue(state.exit());
        assertTrue(state.canEnter("/b", true, true));
    }

    @Test
    public void sessionlessDispatchesShareAndSessionsWait() {
        DispatcherState state = new DispatcherState();
        // With the third argument false, dispatches whose second argument is false enter together,
        // while one whose second argument is true is refused while any of them is inside.
        assertTrue(state.canEnter("/a", false, false));
        assertTrue(state.canEnter("/b", false, false));
        assertFalse(state.canEnter("/c", true, false));
        // The first exit leaves one dispatch inside and answers false; only the exit of the last
        // one answers true.
        assertFalse(state.exit());
        assertTrue(state.exit());

        assertTrue(state.canEnter("/c", true, false));
        // Once a dispatch with the second argument true is inside, even a sessionless one must
        // wait.
        assertFalse(state.canEnter("/d", false, false));
    }

    @Test
    public void wrapperKeepsContainerRequestAndResponseToItself() {
        MockHttpServletRequest wrapped = new MockHttpServletRequest();
        PAERequestWrapper wrapper = new PAERequestWrapper(wrapped);
        Object containerRequest = new Object();
        Object containerResponse = new Object();

        // The two container attributes are held by the wrapper alone and never reach the wrapped
        // request, while any other attribute is passed through and reads back from either side.
        wrapper.setAttribute("portlet_container_request", containerRequest);
        wrapper.setAttribute("portlet_container_response", containerResponse);
        wrapper.setAttribute("other", "value");

        assertSame(containerRequest, wrapper.getAttribute("portlet_container_request"));
        assertSame(containerResponse, wrapper.getAttribute("portlet_container_response"));
        assertNull(wrapped.getAttribute("portlet_container_request"));
        assertNull(wrapped.getAttribute("portlet_container_response"));
        assertEquals("value", wrapped.getAttribute("other"));
        assertEquals("value", wrapper.getAttribute("other"));
    }
}
