/*
 * Wraps a servlet request so that the two portlet container attributes live in fields of this
 * wrapper rather than on the underlying request, while every other attribute name passes through
 * to the wrapped request.
 */
package com.sun.portal.container.portlet.impl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class PAERequestWrapper extends HttpServletRequestWrapper {

    private Object portletContainerRequest;
    private Object portletContainerResponse;
    private HttpServletRequest request;
    
    public PAERequestWrapper(HttpServletRequest req) {
        super(req);
        this.request = req;
    }

    public Object getAttribute(String name) {
        // A null name throws NullPointerException here instead of reaching the wrapped request.
        if (name.equals("portlet_container_request")) {
            return portletContainerRequest;
        } else if (name.equals("portlet_container_response")) {
            return portletContainerResponse;
        } else {
            return super.getAttribute(name);
        }
    }

    public void setAttribute(String name, Object o) {
        // Setting either key leaves the wrapped request unchanged, so those values are visible
        // only through this wrapper.
        if (name.equals("portlet_container_request")) {
            portletContainerRequest = o;
        } else if (name.equals("portlet_container_response")) {
            portletContainerResponse = o;
        } else {
            super.setAttribute(name, o);
        }
        
    }
}
