/*
 * Callback for when the splash screens have been displayed.
 */
package com.bradanor.mobilemet.modules.intro.controllers;

public interface SplashScreenControllerListener {
    void splashScreensDisplayed();
}
