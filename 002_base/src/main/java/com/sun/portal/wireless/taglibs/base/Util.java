package com.sun.portal.wireless.taglibs.base;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging for the tag libraries.
 */
public class Util {

    private static final Logger logger =
	Logger.getLogger("com.sun.portal.wireless.taglibs");

    /**
     * Logs a warning.
     */
    public static void logWarning(String msg) {
	logger.log(Level.WARNING, msg);
    }

    /**
     * Logs a warning with its cause.
     */
    public static void logWarning(String msg, Throwable t) {
	logger.log(Level.WARNING, msg, t);
    }

    /**
     * Logs an error.
     */
    public static void logError(String msg) {
	logger.log(Level.SEVERE, msg);
    }

    /**
     * Logs an error with its cause.
     */
    public static void logError(String msg, Throwable t) {
	logger.log(Level.SEVERE, msg, t);
    }
}
