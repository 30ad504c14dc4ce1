package com.sun.portal.container.portlet;

import com.sun.portal.container.ContainerRequest;

import javax.portlet.PortletPreferences;

/**
 * The <code>PreferenceManager</code> is used to manage preference data for 
 * a portlet instance.
 * The <code>PreferenceManager</code> implementation needs to
 * provide at least one way of persistence i.e store the preference in
 * a store.
 */
public interface PreferenceManager {

    /**
     * Constant key for registering and finding the preference manager. Whatever code registers it
     * and whatever code reads it must agree on this exact string.
     */
    String PREFERENCE_MANAGER = "preference_manager";
    
    
    /**
     * Returns a PortletPreferences object that encapsulates the 
     * preferences of a specific portlet instance and implements the 
     * capability to persist those preferences.
     * 
     * 
     * @param req The current user's <code>ContainerRequest</code> object
     * @return The <code>PortletPreferences</code> object
     */
    public PortletPreferences getPortletPreferences
                                    (ContainerRequest req);

}
