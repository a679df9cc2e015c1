// Stand-in for the Pangea map engine's map touch event (proprietary engine, not served).
package com.weather.pangea.event;

import android.graphics.PointF;

public class MapTouchEvent {
    private final PointF centerScreen;

    public MapTouchEvent(PointF centerScreen) {
        this.centerScreen = centerScreen;
    }

    public PointF getCenterScreen() {
        return centerScreen;
    }
}
