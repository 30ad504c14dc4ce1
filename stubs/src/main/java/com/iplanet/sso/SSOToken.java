/*
 * Stand-in for the sign-in service's API: a token made from a principal name,
 * with only the members the SSO adapters call.
 */
package com.iplanet.sso;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The sign-in of one user.
 */
public class SSOToken {

    private final String principalName;
    private final List listeners = new ArrayList();
    private boolean valid = true;

    /**
     * @param principalName the user's name, a DN such as uid=alice,ou=People,o=example
     */
    public SSOToken(String principalName) {
        this.principalName = principalName;
    }

    /**
     * @exception SSOException if the token was destroyed
     */
    public Principal getPrincipal() throws SSOException {
        if (!valid) {
            throw new SSOException("Token is destroyed");
        }
        return new Principal() {
            public String getName() {
                return principalName;
            }
        };
    }

    public synchronized void addSSOTokenListener(SSOTokenListener listener) {
        listeners.add(listener);
    }

    /**
     * Ends the token and tells its listeners.
     */
    public void destroy() {
        List told;
        synchronized (this) {
            valid = false;
            told = new ArrayList(listeners);
        }
        SSOTokenEvent event = new SSOTokenEvent(SSOTokenEvent.SSO_TOKEN_DESTROY);
        for (Iterator i = told.iterator(); i.hasNext();) {
            ((SSOTokenListener) i.next()).ssoTokenChanged(event);
        }
    }
}
