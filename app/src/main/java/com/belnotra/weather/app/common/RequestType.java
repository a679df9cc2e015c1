/*
 * Marker interface with no members.
 */
package com.belnotra.weather.app.common;

public interface RequestType {
}
