package com.sun.ssoadapter.config;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

import javax.servlet.http.HttpServletRequest;

/**
 * The factory for client aware AppContexts and UserContexts.
 */
public class PSClientAwareContextFactory implements SessionListener {

    /**
     * One factory per config class name, shared by every caller that passes that same name.
     */
    private static Map facHashMap = new HashMap();

    private static final String CONFIG_CONTEXT_CLASSNAME = 
        "com.sun.ssoadapter.config.PropertiesConfigContext";

    private HashMap caUserContexts = new HashMap();

    private ConfigContext config = null;

    private volatile ClientAwareAppContext caAppContext = null;

    private String thisClassName = null;

    private static final String authlessSUID = 
                                     "ssoadapter.authless.suid";

    private String caAppContextClassName = null;
    private String caUserContextClassName = null;
    private String caAuthlessUserContextClassName = null;

    private boolean clearCacheUsingNotification = false;

    /**
     * Construct an instance of this class
     */
    protected PSClientAwareContextFactory() {
        // Runtime class name, used as the prefix of error messages.
        thisClassName = this.getClass().getName();
    }

    /**
     * This method will first retrieve the ConfigContext and use it to obtain 
     * the Application-layer contexts' class names without instantiating them.
     * @param configContextClassName Classname of the class implementing the 
     *        ConfigContext interface.
     * @exception SAALException
     */
    private void init(String configContextClassName) throws SAALException {

        // Any failure to load or instantiate the ConfigContext class becomes a SAALException that
        // names the class.
        try {
            Class c = Class.forName(configContextClassName);
            config = (ConfigContext) c.newInstance();
        } catch (Exception cnfe) {
            throw new SAALException(thisClassName + ": Could not create " +
                                    "ConfigContext class: " +
                                    configContextClassName + ": " + cnfe);
        }
        // The class names below are read through config, so config.init() must succeed first.
        config.init();

        //get the application Context's class name to be constructed later
        caAppContextClassName = 
          config.getClientAwareAppContextClassName();
        // All three class names are checked here, so a missing name fails when the factory is
        // created rather than when a context is first built.
        if (caAppContextClassName == null) {
            throw new MissingResourceException(
                    "Could not get Appcontext class name from config file", 
                    "ConfigContext", "clientAwareAppContextClassName");
        }

        //get the user context's class name to be constructed later
        caUserContextClassName = 
          config.getClientAwareUserContextClassName();
        if (caUserContextClassName == null) {
            throw new MissingResourceException(
                    thisClassName +
                    ": Could not get UserContext class name from config file", 
                    "ConfigContext", "clientAwareUserContextClassName");
        }

        //get the authless user context's class name to be constructed later
        caAuthlessUserContextClassName = 
          config.getClientAwareAuthlessUserContextClassName();
        if (caAuthlessUserContextClassName == null) {
            throw new MissingResourceException(
                    thisClassName +
                    ": Could not get AuthlessUserContext class name " +
                    "from config file", 
                    "ConfigContext", "clientAwareAuthlessUserContextClassName");
        }

        // Read once at factory creation; later config changes are not seen by this instance.
        clearCacheUsingNotification = 
                 config.clearCacheUsingNotification();

    }

    /**
     * Gets an instance of this factory using the default ConfigContext class.
     * @return ClientAwareContextFactory factory object.
     * @exception SAALException on configuration errors.
     */
    public static PSClientAwareContextFactory getInstance() throws SAALException {
        // Every caller of this overload shares the single factory for PropertiesConfigContext.
        return getInstance(CONFIG_CONTEXT_CLASSNAME);
    }

    /**
     * Gets an instance of this factory.
     * This method allows tailoring of what context factory is used.
     * @param configContextClassName String containing class name of the 
     *        configuration properties holder.
     * @return ClientAwareContextFactory factory object.
     * @exception SAALException on configuration errors.
     */
    public static PSClientAwareContextFactory getInstance(String configContextClassName) 
        throws SAALException {

        PSClientAwareContextFactory mapFac = null;
        
        
        //
        //Initialize a Factory instance for every unique configContextClassName
        //Each mapFac has it's own pool of AppContexts and UserContexts
        //
        synchronized (facHashMap) {
            mapFac = (PSClientAwareContextFactory) facHashMap.get(configContextClassName);
            if (mapFac == null) {
                mapFac = new PSClientAwareContextFactory();
                // init runs before put, so a factory whose init throws is never cached and the
                // next call tries again.
                mapFac.init(configContextClassName);
                facHashMap.put (configContextClassName, mapFac);
            }
        }

        return mapFac;
    }

    /**
     * Construct and initialize, or just get a ClientAwareAppContext when 
     * needed by scope.
     * Arguments aren't needed because there can only be one ClientAwareAppContext.
     * @return ClientAwareAppContext Application-scoped context containing 
     *         application properties and methods
     * @exception SAALException on configuration errors.
     */
    public synchronized ClientAwareAppContext getClientAwareAppContext() 
                     throws SAALException {

        // The field is assigned only after init(this) returns, so a failed init leaves it null and
        // the next call retries.
        if (caAppContext == null) {
            ClientAwareAppContext appCntxt = null;

            //Construct the ClientAware Application Context's dynamic class
            try {
                Class c = Class.forName(caAppContextClassName);
                 appCntxt = (ClientAwareAppContext) c.newInstance();
            } catch (Exception cnfe) {
                throw new SAALException(thisClassName + 
                                        ": Could not create AppContext class: " +
                                        caAppContextClassName + ":: " + cnfe);
            }
            // The app context gets this factory, so it can call back into it.
            appCntxt.init(this);
            caAppContext = appCntxt;
        }

        return caAppContext;

    }

    /**
     * Construct and initialize, or just get a ClientAwareUserContext when 
     * needed by scope.
     * using unique session data.
     * @param req a servlet request object
     * @return ClientAwareUserContext The object containing persisted data associated with
     *         a specific session.
     * @exception IllegalStateException if there is no valid session and the
     *            authless user is not allowed
     * @exception SAALException on configuration errors.
     */
    public ClientAwareUserContext getClientAwareUserContext(HttpServletRequest req) 
     throws IllegalStateException, SAALException {

        ClientAwareUserContext userContext = null;
        // Real sessions use this class name; it switches to the authless class only in the
        // no-session branch.
        String contextClassName = caUserContextClassName;
        boolean isValidSession = true;

        //lazy load app context and retrieve from session
        if ( caAppContext == null) {
            // Goes through the synchronized getter so that only one app context is created.
            caAppContext = getClientAwareAppContext();
        }
        String sid = caAppContext.getSessionID(req);
        // No session id: the authless uid from the request attribute becomes the cache key
        // instead.
        if (sid == null) {
    
            //no session: fall back to the authless user,
            //need to check if the authless user is allowed
            sid = (String)req.getAttribute(authlessSUID);
            // Both checks must pass; otherwise the request is rejected with IllegalStateException.
            if (caAppContext.isAuthlessEnabled() &&
                caAppContext.isAuthorizedAuthlessUID(sid)) {
                contextClassName = caAuthlessUserContextClassName;
                // Marks the context as authless, so no session listener is registered for it.
                isValidSession = false;
            } else {
                throw new IllegalStateException("Session Invalid:");
            }
        } 

        //synchronize on caUserContexts so only one context is created per session
        synchronized( caUserContexts ) {
            // The key is either a session id or an authless uid, so every request carrying the
            // same authless uid shares one context.
            userContext = (ClientAwareUserContext) caUserContexts.get( sid );
            if (userContext == null) {
                //Construct the ClientAware User Context's dynamic class
                try {
                    Class c = Class.forName(contextClassName);
                    userContext = (ClientAwareUserContext) c.newInstance();
                } catch (Exception cnfe) {
                    throw new SAALException(thisClassName + 
                                            ": Could not create UserContext class: "
                                            + contextClassName + ":: " + cnfe);
                }
                // put comes after init, so a context whose init throws is never cached. init runs
                // while the lock is held, which holds up every other lookup until it returns.
                userContext.init(req, caAppContext);
                caUserContexts.put( sid, userContext );
                if (isValidSession) {
                    // The listener is added only once, when the context is first created for this
                    // session.
                    caAppContext.addSessionListener(req);
                }
            }
        }
        return userContext;

    }

    /**
     * Removes the user context cached for the given session.
     * @param sid String id of session to destroy.
     */
    public void sessionDestroyed( String sid ) {
        synchronized( caUserContexts ) {
            // Removing an unknown sid does nothing.
            caUserContexts.remove(sid);
        }
    }

    /**
     * Returns whether cache should be updated using SSODataSource
     * sessionChanged(SSOTokenEvent event) method
     * @return boolean whether cache should be updated using the
     *             sessionChanged(SSOTokenEvent event) method
    */
    public boolean clearCacheUsingNotification() {
        // Fixed by init from the config context.
        return clearCacheUsingNotification; 
    }

} //end class PSClientAwareContextFactory
