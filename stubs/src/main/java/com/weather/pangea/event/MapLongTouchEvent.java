// Stand-in for the Pangea map engine's long touch event (proprietary engine, not served).
package com.weather.pangea.event;

public class MapLongTouchEvent {
}
