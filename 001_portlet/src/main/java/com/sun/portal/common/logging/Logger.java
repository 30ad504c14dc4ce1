package com.sun.portal.common.logging;

/**
 * The portal's logger. It logs through the handlers of the root logger, so its
 * records reach the server log.
 */
public class Logger extends java.util.logging.Logger {

    /**
     * Creates a logger whose parent is the root logger.
     * @param name the name of the logger
     */
    public Logger(String name) {
        super(name, null);
        setParent(java.util.logging.Logger.getLogger(""));
    }
}
