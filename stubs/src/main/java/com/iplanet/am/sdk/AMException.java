/*
 * Stand-in for the sign-in service's directory API: a user's attributes are
 * read from the user's DN.
 */
package com.iplanet.am.sdk;

/**
 * A failed directory operation.
 */
public class AMException extends Exception {

    public AMException(String msg) {
        super(msg);
    }
}
