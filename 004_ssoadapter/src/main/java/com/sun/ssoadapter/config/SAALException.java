package com.sun.ssoadapter.config;

/**
 * A configuration error of the client aware contexts.
 */
public class SAALException extends Exception {

    public SAALException(String msg) {
        super(msg);
    }
}
