/*
 * Callback through which the interactor hands a parsed Notification to the presenter.
 */
package com.belnotra.weather.app.presenter;

import com.belnotra.weather.app.model.response.Notification;

interface OnNotificationResponseListener {
    void OnNotificationResponseReceived(Notification notification);
}
