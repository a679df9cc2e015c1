/*
 * Lazily built singleton that owns one Volley RequestQueue and an ImageLoader running on that
 * queue. The Context passed to the first getInstance call builds both, and later contexts are
 * ignored.
 */
package com.belnotra.weather.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue and image loader (with a small in-memory bitmap cache).
 */
public class VolleyHelper {

    private static VolleyHelper instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleyHelper(Context context) {
        // Uses the application context so the singleton never keeps an Activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache without a sizeOf override counts entries, so this keeps the 20 most
            // recently used bitmaps whatever their byte size and evicts older ones.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * The context argument matters only on the first call.
     */
    public static synchronized VolleyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHelper(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
