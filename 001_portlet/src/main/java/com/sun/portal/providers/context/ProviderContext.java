package com.sun.portal.providers.context;

/**
 * The context of a provider: it keeps properties for the user's session.
 */
public interface ProviderContext {

    /**
     * Returns a property of the user's session.
     * @param name the property name
     * @return the value, or null when none is set
     */
    public Object getSessionProperty(String name);

    /**
     * Sets a property of the user's session.
     * @param name the property name
     * @param value the value
     */
    public void setSessionProperty(String name, Object value);
}
