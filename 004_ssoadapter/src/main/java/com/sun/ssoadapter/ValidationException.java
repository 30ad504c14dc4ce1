package com.sun.ssoadapter;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * An invalid adapter property, named by the ID of its message.
 */
public class ValidationException extends Exception {

    private String errorMessageID = null;

    public void setErrorMessageID(String id) {
        errorMessageID = id;
    }

    /**
     * @param bundle the base name of the resource bundle of the messages
     * @param locale the locale of the message
     * @return the bundle's message for the error message ID
     */
    public String getLocalizedMessage(String bundle, Locale locale) {
        return ResourceBundle.getBundle(bundle, locale).getString(errorMessageID);
    }
}
