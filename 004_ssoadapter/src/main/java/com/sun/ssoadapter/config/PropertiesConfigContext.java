package com.sun.ssoadapter.config;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class will get the configuration settings from the resource bundle SAALContext.
 */
public class PropertiesConfigContext implements ConfigContext,
                                                DSAMEConstants
{

    public static final String CLEAR_CACHE_USING_NOTIFICATION = 
                                   "clearCacheUsingNotification";

    private ResourceBundle props = null;
    
    /**
     * Load the configuration file properties.
     * @exception SAALException When the properties are not found, this
     *            exception will be thrown..
     */
    public void init() throws SAALException {
        // Looked up by base name "SAALContext" through the default locale and class loader.
        try {
            //the Resource Bundle is SAALContext
            props = ResourceBundle.getBundle( "SAALContext" );
        } catch (Exception e) {
            throw new SAALException(this.getClass().getName() + ": " +
                                    "Could not load file: " +
                                    "SAALContext" + ": " + e);
        }
    }

    /**
     * @return a String containing name of the ClientAwareAppContext
     * implementation class
     */
    public String getClientAwareAppContextClassName() { 
        // ResourceBundle.getString throws MissingResourceException when the key is absent. init
        // must have run first, or props is null.
        return props.getString( "clientAwareAppContextClassName" );
    }

    /**
     * @return a String containing name of the ClientAwareUserContext
     * implementation class
     */
    public String getClientAwareUserContextClassName() { 
        return props.getString( "clientAwareUserContextClassName" );
    }

    /**
     * @return a String containing name of the 
     * ClientAwareAuthlessUserContext implementation class
     */
    public String getClientAwareAuthlessUserContextClassName() { 
        return props.getString( "clientAwareAuthlessUserContextClassName" );
    }

    /**
     * @return a boolean Returns whether cache should be updated using the
    sessionChanged(SSOTokenEvent event) method
     */
    public boolean clearCacheUsingNotification() {
        // Defaults to false when the key is absent; the stack trace is printed and nothing is
        // thrown.
        boolean result = false; 
        try {
            String useNotif = props.getString( CLEAR_CACHE_USING_NOTIFICATION );
            // Only "true", in any case, yields true; "yes" or "1" yields false.
            result = (Boolean.valueOf(useNotif)).booleanValue();
        } catch ( MissingResourceException ex ) {
            ex.printStackTrace();
        }
        return result;
    }

}
