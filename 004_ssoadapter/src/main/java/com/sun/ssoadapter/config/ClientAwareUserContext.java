package com.sun.ssoadapter.config;

import javax.servlet.http.HttpServletRequest;

/**
 * The context of one session or one authless user.
 */
public interface ClientAwareUserContext {

    /**
     * @param req the request the context is made for
     * @param appContext the application's context
     * @exception SAALException on configuration errors
     */
    public void init(HttpServletRequest req, ClientAwareAppContext appContext) throws SAALException;
}
