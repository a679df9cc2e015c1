// Stand-in for the WxWorks SDK entry point: initialisation succeeds for any non-empty client key
// (there is no vendor service to check it against).
package com.wsi.wxworks;

import android.content.Context;

public class WxWorks {
    private static final WxWorks INSTANCE = new WxWorks();
    private boolean initialized;
    private Context context;

    public interface InitializationListener {
        void onWxWorksInitializationSucceeded();

        void onWxWorksInitializationFailed(WxWorksInitializationException e);
    }

    public static WxWorks getInstance() {
        return INSTANCE;
    }

    public static void enableLogging(boolean enable) {
    }

    boolean isInitialized() {
        return initialized;
    }

    Context getContext() {
        return context;
    }

    public void initialize(Context context, String clientKey, InitializationListener listener) {
        if (clientKey == null || clientKey.trim().isEmpty()) {
            listener.onWxWorksInitializationFailed(new WxWorksInitializationException("no client key"));
            return;
        }
        initialized = true;
        this.context = context.getApplicationContext();
        listener.onWxWorksInitializationSucceeded();
    }
}
