/*
 * Holds the application context that the SDK singletons read; it is null until setContext runs, so
 * that call must come first.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;

public class ApplicationContextManager {
    private static final ApplicationContextManager instance = new ApplicationContextManager();
    private Context appContext;

    public static ApplicationContextManager getInstance() { return instance; }

    /**
     * Only the application context is kept, never the passed activity.
     */
    public void setContext(Context context) { appContext = context.getApplicationContext(); }

    public Context getAppContext() { return appContext; }
}
