/*
 * Tracks connectivity in a flag set from the active network at construction and then updated by
 * default-network callbacks.
 */
package com.bradanor.mobilemet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/** Keeps track of whether a network is up. */
public class NetworkMonitoringUtil extends ConnectivityManager.NetworkCallback {
    /**
     * volatile because the callbacks arrive on a system thread while isConnected is read from
     * other threads.
     */
    private volatile boolean connected;

    public NetworkMonitoringUtil(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connected = cm.getActiveNetwork() != null;
        cm.registerDefaultNetworkCallback(this);
    }

    public boolean isConnected() { return connected; }

    @Override
    public void onAvailable(Network network) { connected = true; }

    @Override
    public void onLost(Network network) { connected = false; }
}
