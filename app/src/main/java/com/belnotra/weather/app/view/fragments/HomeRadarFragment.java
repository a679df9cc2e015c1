/*
 * Fills a home-list row with a still image of the radar map, taken from a map view kept out of
 * sight in mapViewHolder. The constructor first loads the last saved snapshot so the row has an
 * image at once, then finds or adds the hidden viewer tagged 0 and starts it on the next looper
 * turn. When the map reports ready for any reason other than 1, run() takes a snapshot;
 * onSnapshotReady shows it and hands it to SnapshotSaver, whose onSnapshotSaved stores the URI in
 * the "map" preferences. A ViewHolder gets no window callbacks of its own, so onAttachedToWindow
 * and onDetachedFromWindow must be called from outside to resume and pause the map.
 */
package com.belnotra.weather.app.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.HomeAdapter;
import com.belnotra.weather.app.util.SnapshotLoader;
import com.belnotra.weather.app.util.SnapshotSaver;
import com.belnotra.weather.app.view.CustomView.RecyclerMapView;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.wsi.mapsdk.map.OnWSIMapSnapshotReady;
import com.wsi.mapsdk.map.WSIMapOptions;
import com.wsi.mapsdk.map.WSIMapView;

import java.util.Objects;

public class HomeRadarFragment extends RecyclerView.ViewHolder implements RecyclerMapView.OnWSIMapViewChangedCallback, Runnable, OnWSIMapSnapshotReady, SnapshotSaver.OnSnapshotSaverCallback, SnapshotLoader.OnSnapshotLoaderCallback {

    /**
     * Shared through mapViewHolder: any holder built on the same container reuses the child tagged
     * 0 instead of adding another map view.
     */
    private RecyclerMapView hiddenMapViewer;
    private ImageView mapImageView;
    private Context context;
    private final FrameLayout mapViewHolder;

    public HomeRadarFragment(View container, Context context, HomeAdapter adapter, FrameLayout mapViewHolder) {
        super(container);
        this.mapImageView = (ImageView) container.findViewById(R.id.map_image_view);
        this.context = context;
        this.mapViewHolder = mapViewHolder;

        mapImageView.setVisibility(View.VISIBLE);
        // Tapping the image switches to the radar tab; context must be a MainActivity, or the cast
        // throws.
        mapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) Objects.requireNonNull((Activity) context)).updateSelectedTab(R.id.action_radar);
            }
        });
        loadBitmap();
        createMapImager();
    }

    private void createMapImager() {

        // Looks for a RecyclerMapView child whose map_viewer_id tag is the Integer 0; the
        // instanceof check skips a missing or non-Integer tag before the unboxing cast.
        for (int i = 0; i < mapViewHolder.getChildCount(); ++i) {
            View child = mapViewHolder.getChildAt(i);
            if (child instanceof RecyclerMapView) {
                if (child.getTag(R.id.map_viewer_id) instanceof Integer && (int) child.getTag(R.id.map_viewer_id) == 0) {
                    hiddenMapViewer = (RecyclerMapView) child;
                    break;
                }
            }
        }

        if (hiddenMapViewer == null) {
            hiddenMapViewer = new RecyclerMapView(context, new WSIMapOptions());
            hiddenMapViewer.setTag(R.id.map_viewer_id, 0);
            mapViewHolder.addView(hiddenMapViewer);
        }

        // Posted to the current thread's looper, so the constructor must run on a looper thread.
        // Clearing first leaves this holder's onMapReady as the only change callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hiddenMapViewer.clearOnMapChangedCallbacks();
                hiddenMapViewer.addOnMapChangedCallback(HomeRadarFragment.this::onMapReady);
                hiddenMapViewer.onStart();
                hiddenMapViewer.onResume();
                hiddenMapViewer.getLocationChanged();
            }
        });
    }

    public void onBind() {
        hiddenMapViewer.getLocationChanged();
    }

    public void onAttachedToWindow() {
        hiddenMapViewer.clearOnMapChangedCallbacks();
        // Only the most recently attached holder receives map changes. A map that is not ready
        // gets start and resume lifecycle events; a ready one gets only a location refresh.
        hiddenMapViewer.addOnMapChangedCallback(this);
        if (!hiddenMapViewer.isReady()) {
            hiddenMapViewer.onStartLifecycleEvent();
            hiddenMapViewer.onResumeLifecycleEvent();
        } else {
            hiddenMapViewer.getLocationChanged();
        }
    }

    public void onDetachedFromWindow() {
        // Callbacks are cleared and the map paused only when it is both ready and authorized;
        // otherwise both stay as they were.
        if (hiddenMapViewer.isReady() && RecyclerMapView.isAuthorized()) {
            hiddenMapViewer.clearOnMapChangedCallbacks();
            hiddenMapViewer.onPauseLifecycleEvent();
        }
    }

    @Override
    public void onMapReady(WSIMapView map, int callbackReason) {
        if (map.isReady()) {
            // Reason 1 is ignored. For any other reason, any copy of this Runnable still posted on
            // the map view is removed first, then run() snapshots immediately.
            if (callbackReason != 1) {
                map.removeCallbacks(this);
                run();
            }
        }
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        if (bitmap != null) {
            setMapImage(bitmap);
            saveBitmap(bitmap);
        }
    }

    @Override
    public void run() {
        // A destroyed viewer is skipped, so neither a snapshot nor an image update follows.
        if (!hiddenMapViewer.isDestroyed()) {
            hiddenMapViewer.getWSIMap().snapshot(this, null);
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        if (bitmap != null && mapViewHolder != null) {
            SnapshotSaver snapshotSaver = new SnapshotSaver(mapViewHolder.getContext(), this);
            snapshotSaver.name(getKey()).execute(bitmap);
        }
    }

    @Override
    public void onSnapshotSaved(Uri uri) {
        if (uri != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("map", Context.MODE_PRIVATE).edit();
            editor.putString(getKey(), uri.toString()).apply();
        }
    }

    void loadBitmap() {
        SnapshotLoader snapshotLoader = new SnapshotLoader(mapViewHolder.getContext(), this);
        snapshotLoader.execute();
    }

    @Override
    public void onSnapshotLoaded(Bitmap bitmap) {
        if (bitmap != null) setMapImage(bitmap);
    }

    private void setMapImage(Bitmap bitmap) {
        if (bitmap != null) {
            mapImageView.setImageBitmap(bitmap);
        }
    }

    private String getKey() {
        // Always "map0", so every holder saves under the same name and preference key.
        return ("map" + 0);
    }
}
