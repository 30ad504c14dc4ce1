package com.sun.portal.container.portlet.impl;

public class PortletContainerUtility {

    // delimiter used to separate each element of an entityID
    static String DELIMITER = "|";
    
    /**
     * The entity ID has the form app|portlet|channel, with an optional |instance at the end.
     * Indices taken from the stripped ID still fit entityID because it is a prefix. For example,
     * "app|p|c|k" gives "p".
     */
    static public String getPortletNameFromEntityID(String entityID) {
        // Make sure we get rid of the instance key
        String realEntityID = stripInstanceKey(entityID);

        return entityID.substring(realEntityID.indexOf(DELIMITER) + 1,
                                  realEntityID.lastIndexOf(DELIMITER));      
    }

    /**
     * For example, "app|p|c" gives "/app".
     */
    static public String getAppNameFromEntityID(String entityID) {
        // Make sure we get rid of the instance key
        String realEntityID = stripInstanceKey(entityID);
    
        // The app name includes the leading slash
        return ("/" + realEntityID.substring(0, realEntityID.indexOf(DELIMITER))); 
    }
    
    static public String getChannelNameFromEntityID(String entityID) {
        // Make sure we get rid of the instance key
        String realEntityID = stripInstanceKey(entityID);
        
        return realEntityID.substring(realEntityID.lastIndexOf(DELIMITER) + 1);      
    }
    
    static private String stripInstanceKey(String entityID) 
    {
        // We need to remove any instance key
        int numDelimiter = 0;
        // Each search starts at startIndex+1, so a delimiter at index 0 is never counted.
        int startIndex = 0;
        // take app/portlet/instance
        while ((startIndex = entityID.indexOf(DELIMITER, startIndex+1)) != -1)
            numDelimiter++;
       
        // More than two delimiters means an instance key follows, so everything from the last
        // delimiter is cut off.
        if (numDelimiter > 2) 
            return entityID.substring(0,entityID.lastIndexOf(DELIMITER));
        else
            return entityID;
    }
}
