package com.sun.ssoadapter;

import com.iplanet.sso.SSOToken;
import com.iplanet.sso.SSOTokenListener;

import java.util.Locale;
import java.util.Properties;

/**
 * Base of the adapters that connect a signed-in user to another system.
 * The adapter listens to its token, so it can close its connection when the
 * token changes.
 */
public abstract class SSOAdapter implements SSOTokenListener {

    protected Properties adapterProperties = null;

    /**
     * The name of the adapter instance.
     */
    protected String identifier = null;

    protected Locale locale = null;

    private SSOToken token = null;

    /**
     * Initializes the adapter and registers it as a listener of the token.
     * @param adapterName the name of the adapter instance
     * @param token the user's token, or null
     * @param adapterProperties the adapter's properties
     * @exception SSOAdapterException when the adapter could not be initialized
     */
    public void init(String adapterName, SSOToken token, Properties adapterProperties)
        throws SSOAdapterException {
        this.identifier = adapterName;
        this.token = token;
        this.adapterProperties = adapterProperties;
        this.locale = Locale.getDefault();
        if (token != null) {
            token.addSSOTokenListener(this);
        }
    }

    public SSOToken getSSOToken() {
        return token;
    }

    /**
     * @return a connection to the system handled by this adapter, or null
     */
    public abstract Object getConnection();

    /**
     * @return whether the connection was closed
     */
    public abstract boolean closeConnection();
}
