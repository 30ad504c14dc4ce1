package com.sun.ssoadapter.config;

import javax.servlet.http.HttpServletRequest;

/**
 * The context of one session, or of one authless user when the request has
 * no session.
 */
public class PSClientAwareUserContext implements ClientAwareUserContext {

    /**
     * The session ID, or the authless user ID.
     */
    protected String id = null;

    protected ClientAwareAppContext appContext = null;

    public void init(HttpServletRequest req, ClientAwareAppContext appContext) throws SAALException {
        this.appContext = appContext;
        id = appContext.getSessionID(req);
        if (id == null) {
            id = (String) req.getAttribute("ssoadapter.authless.suid");
        }
    }
}
