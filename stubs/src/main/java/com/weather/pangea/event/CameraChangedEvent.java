// Stand-in for the Pangea map engine's camera change event (proprietary engine, not served).
package com.weather.pangea.event;

public class CameraChangedEvent {
}
