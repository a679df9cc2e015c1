/*
 * Enum with two constants, GONE and RIGHT_VISIBLE, usable only within this package.
 */
package com.belnotra.weather.app.util;

enum ButtonsState {
    GONE,
    RIGHT_VISIBLE
}
