/*
 * Keeps the authless user IDs read once by init and answers session and authless questions from
 * the servlet request. It also binds a listener to the session that reports the session's end to
 * the factory. init must run first, because the listener calls back into the factory it stores.
 */
package com.sun.ssoadapter.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * The application context over the servlet session. The authless user IDs
 * it allows are the comma-separated authlessUIDs of SAALContext.
 */
public class PSClientAwareAppContext implements ClientAwareAppContext {

    /**
     * Session attribute of the listener that tells the factory when the
     * session ends.
     */
    public static final String SESSION_LISTENER = "ssoadapter.sessionListener";

    private PSClientAwareContextFactory factory = null;

    private Set authlessUIDs = new HashSet();

    public void init(PSClientAwareContextFactory factory) throws SAALException {
        this.factory = factory;
        // A missing bundle or key throws MissingResourceException rather than SAALException.
        String uids = ResourceBundle.getBundle("SAALContext").getString("authlessUIDs").trim();
        // Without this check an empty setting would split into one empty ID and turn authless use
        // on. For " a , b " the trim and split give a and b.
        if (uids.length() > 0) {
            authlessUIDs.addAll(Arrays.asList(uids.split("\\s*,\\s*")));
        }
    }

    public String getSessionID(HttpServletRequest req) {
        // Passing false keeps this lookup from creating a session.
        HttpSession session = req.getSession(false);
        return (session != null) ? session.getId() : null;
    }

    public boolean isAuthlessEnabled() {
        return !authlessUIDs.isEmpty();
    }

    public boolean isAuthorizedAuthlessUID(String uid) {
        return authlessUIDs.contains(uid);
    }

    public void addSessionListener(HttpServletRequest req) {
        final String sid = getSessionID(req);
        // The container calls valueUnbound when this attribute is removed or the session is
        // invalidated, and the captured ID then goes to the factory.
        req.getSession().setAttribute(SESSION_LISTENER, new HttpSessionBindingListener() {
            public void valueUnbound(HttpSessionBindingEvent event) {
                factory.sessionDestroyed(sid);
            }
        });
    }
}
