/*
 * Callback that hands a list of status strings to a listener.
 */
package com.belnotra.weather.app.presenter.listeners;

import java.util.List;

public interface SubscriptionListener {
    void onRefreshStatus(List<String> status);
}
