/*
 * Stand-in for the sign-in service's directory API: a user's attributes are
 * read from the user's DN.
 */
package com.iplanet.am.sdk;

import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOToken;

/**
 * A connection to the directory, opened with a token.
 */
public class AMStoreConnection {

    /**
     * @exception SSOException if the token was destroyed
     */
    public AMStoreConnection(SSOToken token) throws SSOException {
        token.getPrincipal();
    }

    /**
     * Returns the user with the given DN.
     */
    public AMUser getUser(String dn) throws SSOException {
        return new AMUser(dn);
    }
}
