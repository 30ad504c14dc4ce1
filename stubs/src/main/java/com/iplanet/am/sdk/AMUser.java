/*
 * Stand-in for the sign-in service's directory API: a user's attributes are
 * read from the user's DN.
 */
package com.iplanet.am.sdk;

import com.iplanet.sso.SSOException;

/**
 * A user of the directory.
 */
public class AMUser {

    private final String dn;

    AMUser(String dn) {
        this.dn = dn;
    }

    /**
     * Returns the value the attribute has in the user's DN: uid gives alice
     * for uid=alice,ou=People,o=example. Empty when the DN has no such
     * attribute.
     */
    public String getStringAttribute(String name) throws AMException, SSOException {
        String[] rdns = dn.split(",");
        for (int i = 0; i < rdns.length; i++) {
            int eq = rdns[i].indexOf('=');
            if (eq > 0 && rdns[i].substring(0, eq).trim().equalsIgnoreCase(name)) {
                return rdns[i].substring(eq + 1).trim();
            }
        }
        return "";
    }
}
