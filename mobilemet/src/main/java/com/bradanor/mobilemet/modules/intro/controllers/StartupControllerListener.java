/*
 * Callbacks for startup: no internet was found, or startup completed.
 */
package com.bradanor.mobilemet.modules.intro.controllers;

public interface StartupControllerListener {
    void noInternetFoundOnStartup();

    void startupCompleted();
}
