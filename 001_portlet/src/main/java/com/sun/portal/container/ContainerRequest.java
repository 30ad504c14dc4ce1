package com.sun.portal.container;

import javax.servlet.http.HttpServletRequest;

/**
 * The request that the portlet container hands to the cache manager for one
 * portlet entity.
 */
public interface ContainerRequest {

    /**
     * Returns the entity ID of the portlet, app|portlet|channel with an
     * optional |instance key.
     * @return the entity ID
     */
    public String getEntityID();

    /**
     * Returns the servlet request this container request was made from. It
     * carries the <code>ProviderContext</code> as the "provider_context"
     * attribute.
     * @return the servlet request
     */
    public HttpServletRequest getHttpServletRequest();
}
