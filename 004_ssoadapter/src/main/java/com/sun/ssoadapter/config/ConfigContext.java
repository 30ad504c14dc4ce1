package com.sun.ssoadapter.config;

/**
 * The configuration of the client aware contexts.
 */
public interface ConfigContext {

    /**
     * Loads the configuration.
     * @exception SAALException when it cannot be loaded
     */
    public void init() throws SAALException;

    public String getClientAwareAppContextClassName();

    public String getClientAwareUserContextClassName();

    public String getClientAwareAuthlessUserContextClassName();

    /**
     * @return whether caches are cleared on token notifications
     */
    public boolean clearCacheUsingNotification();
}
