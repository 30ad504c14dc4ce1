/*
 * Stand-in for the sign-in service's API: a token made from a principal name,
 * with only the members the SSO adapters call.
 */
package com.iplanet.sso;

/**
 * A failed operation on a token.
 */
public class SSOException extends Exception {

    public SSOException(String msg) {
        super(msg);
    }
}
