// Stand-in for the Pangea map engine's marker icon (proprietary engine, not served).
package com.weather.pangea.model.overlay;

import android.graphics.Bitmap;

public class Icon {
    private final Bitmap bitmap;

    public Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
