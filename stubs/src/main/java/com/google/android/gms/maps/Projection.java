// Stand-in for Google Maps' Projection (see GoogleMap): Web Mercator of the camera at the
// moment it was taken, 256 dp per world width at zoom 0, the target at the centre of the view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Uses only zoom and target, with no bearing or tilt; the Google Maps projection accounts for
 * both.
 */
public final class Projection {
    private final double worldSize, centerX, centerY;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.worldSize = 256 * density * Math.pow(2, camera.zoom);
        this.width = width;
        this.height = height;
        this.centerX = x(camera.target);
        this.centerY = y(camera.target);
    }

    private double x(LatLng p) {
        return (p.longitude + 180) / 360 * worldSize;
    }

    private double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(x(location) - centerX + width / 2.0), (int) Math.round(y(location) - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0 + centerX, y = point.y - height / 2.0 + centerY;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(lat, x / worldSize * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
    }
}
