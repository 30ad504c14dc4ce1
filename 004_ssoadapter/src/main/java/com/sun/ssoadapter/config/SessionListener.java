package com.sun.ssoadapter.config;

/**
 * Told when a session ends.
 */
public interface SessionListener {

    /**
     * @param sid the ID of the session that ended
     */
    public void sessionDestroyed(String sid);
}
