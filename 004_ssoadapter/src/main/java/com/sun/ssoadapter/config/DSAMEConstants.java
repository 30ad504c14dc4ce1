package com.sun.ssoadapter.config;

/**
 * Constants shared by the configuration classes.
 */
public interface DSAMEConstants {
}
