/*
 * Listener that SybeMexConfig notifies, with no arguments, each time its livestreams are
 * refreshed.
 */
package com.bradanor.mobilemet.utils.config;

public interface LivestreamCallback {
    void onLivestreamUpdated();
}
