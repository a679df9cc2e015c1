/*
 * Holds the version name as a compile-time constant, taken from the generated build configuration.
 */
package com.bradanor.mobilemet.Controllers;

import com.bradanor.mobilemet.BuildConfig;

/** The app's version, as compared with the latest version remote config names. */
public class VersionManager {
    public static final String version = BuildConfig.VERSION_NAME;
}
