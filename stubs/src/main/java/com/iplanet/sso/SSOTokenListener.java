/*
 * Stand-in for the sign-in service's API: a token made from a principal name,
 * with only the members the SSO adapters call.
 */
package com.iplanet.sso;

/**
 * Told when a token changes.
 */
public interface SSOTokenListener {

    public void ssoTokenChanged(SSOTokenEvent evt);
}
