package com.sun.ssoadapter;

/**
 * An adapter that could not be initialized.
 */
public class SSOAdapterException extends Exception {

    /**
     * @param msg the message
     * @param localized whether the message is already localized
     */
    public SSOAdapterException(String msg, boolean localized) {
        super(msg);
    }
}
