/*
 * StartupManager calls these on the main thread, one per startup step. noInternetFound ends a run
 * with no other call, and startupComplete is the last call of a completed run.
 */
package com.sybemex.forecastsdk.controllers;

public interface StartupManagerDelegate {
    void checkInternetComplete();
    void enableAlertsComplete();
    void fetchSubscriptionsComplete();
    void fmComplete();
    void gpsQueryComplete();
    void gpsStartComplete();
    void initComplete();
    void loadComplete();
    void mergeLocationsComplete();
    void noInternetFound();
    void registerComplete();
    void startupComplete();
    void updateSubscriptionsComplete();
    void weatherFetchComplete();
}
