// Part of the Google Maps stand-in (see GoogleMap): the view of a map. It draws a plain base
// colour for the map type and each visible marker (its image, or a red dot for the default
// marker) with its bottom centre at the marker's place; a tap goes to the marker under it or
// to the map, a long press to the map, a drag moves the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

final class MapSurface extends View {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private boolean panning;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.surface = this;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                panning = false;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Marker marker = markerAt(e.getX(), e.getY());
                // A marker tap with no marker click listener does nothing here, not even a map
                // click; the real map's default then shows the info window and centres the camera
                // on the marker.
                if (marker != null && map.markerClickListener != null) {
                    // A false return only shows the info window; the real map also moves the
                    // camera to the marker.
                    if (!map.markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
                } else if (marker == null && map.mapClickListener != null) {
                    map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (map.mapLongClickListener != null) {
                    map.mapLongClickListener.onMapLongClick(map.getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags are the only camera gesture: there is no pinch or double-tap zoom,
                // rotation or tilt, which the real map handles.
                map.pan(dx, dy, !panning);
                panning = true;
                return true;
            }
        });
    }

    /** The topmost visible marker whose drawn image holds the point. */
    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (marker.isVisible() && marker.getPosition() != null && bounds(marker, projection).contains(x, y)) return marker;
        }
        return null;
    }

    private RectF bounds(Marker marker, Projection projection) {
        Point p = projection.toScreenLocation(marker.getPosition());
        float density = getResources().getDisplayMetrics().density;
        float w = marker.getIcon() == null ? 16 * density : marker.getIcon().getBitmap().getWidth();
        float h = marker.getIcon() == null ? 16 * density : marker.getIcon().getBitmap().getHeight();
        return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_HYBRID ? Color.rgb(62, 96, 72) : Color.rgb(226, 232, 218));
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            if (!marker.isVisible() || marker.getPosition() == null) continue;
            RectF r = bounds(marker, projection);
            if (marker.getIcon() != null) {
                Bitmap icon = marker.getIcon().getBitmap();
                canvas.drawBitmap(icon, r.left, r.top, paint);
            } else {
                paint.setColor(Color.rgb(220, 40, 40));
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
            }
        }
    }
}
