// Stand-in for the weather map SDK's snapshot callback (proprietary SDK, not served).
package com.wsi.mapsdk.map;

import android.graphics.Bitmap;

public interface OnWSIMapSnapshotReady {
    void onSnapshotReady(Bitmap bitmap);
}
