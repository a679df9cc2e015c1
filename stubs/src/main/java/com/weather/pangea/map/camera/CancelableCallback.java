// Stand-in for the Pangea map engine's camera animation callback (proprietary engine, not served).
package com.weather.pangea.map.camera;

public interface CancelableCallback {
    void onFinish();

    void onCancel();
}
