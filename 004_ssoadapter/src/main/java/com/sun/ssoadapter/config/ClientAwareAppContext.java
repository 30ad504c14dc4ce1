package com.sun.ssoadapter.config;

import javax.servlet.http.HttpServletRequest;

/**
 * The application-scoped context: sessions and authless users.
 */
public interface ClientAwareAppContext {

    /**
     * @param factory the factory that made this context
     * @exception SAALException on configuration errors
     */
    public void init(PSClientAwareContextFactory factory) throws SAALException;

    /**
     * @return the ID of the request's session, or null without a session
     */
    public String getSessionID(HttpServletRequest req);

    /**
     * @return whether requests without a session may use an authless user
     */
    public boolean isAuthlessEnabled();

    /**
     * @return whether the authless user ID is allowed
     */
    public boolean isAuthorizedAuthlessUID(String uid);

    /**
     * Has the factory told when the request's session ends.
     */
    public void addSessionListener(HttpServletRequest req);
}
