package com.sun.portal.common.logging;

/**
 * The portal's log levels: the java.util.logging levels, so that
 * <code>Level.INFO</code> is the inherited constant.
 */
public class Level extends java.util.logging.Level {

    /**
     * Creates a named level.
     * @param name the name of the level
     * @param value the integer value of the level
     */
    protected Level(String name, int value) {
        super(name, value);
    }
}
