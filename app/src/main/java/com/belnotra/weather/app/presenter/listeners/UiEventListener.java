/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.belnotra.weather.app.presenter.listeners;

public interface UiEventListener {

}
