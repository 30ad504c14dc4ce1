/*
 * Stand-in for the sign-in service's API: a token made from a principal name,
 * with only the members the SSO adapters call.
 */
package com.iplanet.sso;

/**
 * A change of a token.
 */
public class SSOTokenEvent {

    /**
     * The type of the event sent when a token is destroyed.
     */
    public static final int SSO_TOKEN_DESTROY = 3;

    private int type;

    public SSOTokenEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
