package com.sun.portal.container.portlet;

// Thrown when no cache entry exists for a portlet.
public class NoSuchCachedContentException extends Exception {
    /**
     * Only a message is kept; no cause is chained.
     */
    public NoSuchCachedContentException(String msg) {
        super(msg);
    }
}
