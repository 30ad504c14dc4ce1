/*
 * Tracks which application is currently dispatching and how many callers share that slot; canEnter
 * admits a caller and exit releases one, so each successful canEnter must be paired with exactly
 * one exit.
 */
package com.sun.portal.container.portlet.impl;

public class DispatcherState {

    private int count;
    private String runningAppName;
    private boolean isSessionEnabled;

    public boolean canEnter(String appName, boolean isPortletSessionEnabled,
                            boolean serializeAll) {
        // With serializeAll set, only one caller may be inside at a time, whatever its session
        // setting.
        if (serializeAll) {
            if (runningAppName == null) {
                runningAppName = appName;
                isSessionEnabled =isPortletSessionEnabled;
                count = 1;
                return true;
            }
            return false;
        }
        if (runningAppName == null) {   // no portlet is running at this moment
            runningAppName = appName;
            isSessionEnabled = isPortletSessionEnabled;
            count = 1;
            return true;
        } else {
            // A caller joins only when both the running caller and the new one have portlet
            // sessions disabled, and the app name is not compared; for example, two such calls
            // leave count at 2.
            if ((isSessionEnabled == false) && (isPortletSessionEnabled == false)) {
                count++;
                return true;
            }
            return false;
        }
    }

    public boolean exit() {
        count--;
        // With count at 2, the first exit returns false and the second frees the slot.
        if (count == 0) {
            runningAppName = null;
            return true;
        }
        return false;
    }
}
