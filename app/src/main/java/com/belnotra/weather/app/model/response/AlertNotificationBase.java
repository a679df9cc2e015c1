/*
 * Declares no methods and serves only as a shared type, which Alert implements.
 */
package com.belnotra.weather.app.model.response;

public interface AlertNotificationBase {
}
