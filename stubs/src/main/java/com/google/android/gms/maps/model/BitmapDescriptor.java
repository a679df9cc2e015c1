// Stand-in for Google Maps' BitmapDescriptor (see GoogleMap): the marker image itself.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Google Maps' BitmapDescriptor has no such getter.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
