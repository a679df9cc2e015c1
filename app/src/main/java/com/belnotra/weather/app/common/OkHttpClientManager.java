/*
 * Lazily creates a single OkHttpClient on the first call and returns that same instance on every
 * later call.
 */
package com.belnotra.weather.app.common;

import okhttp3.OkHttpClient;

/**
 * The app's one OkHttp client; callers derive their own settings from it with newBuilder().
 */
public final class OkHttpClientManager {

    private static OkHttpClient client;

    private OkHttpClientManager() {
    }

    /**
     * Synchronized so two threads calling first at the same moment cannot build two clients;
     * sharing one means one connection pool.
     */
    public static synchronized OkHttpClient getInstance() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
