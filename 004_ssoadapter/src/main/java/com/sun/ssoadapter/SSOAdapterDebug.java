package com.sun.ssoadapter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug logging of the adapters: messages at FINE, errors at SEVERE.
 */
public class SSOAdapterDebug {

    private static final Logger logger = Logger.getLogger("com.sun.ssoadapter");

    public static void logMessage(String msg) {
        logger.log(Level.FINE, msg);
    }

    public static void logMessage(String msg, Throwable t) {
        logger.log(Level.FINE, msg, t);
    }

    public static void logError(String msg, Throwable t) {
        logger.log(Level.SEVERE, msg, t);
    }

    /**
     * @return whether messages are logged
     */
    public static boolean messageEnabled() {
        return logger.isLoggable(Level.FINE);
    }
}
