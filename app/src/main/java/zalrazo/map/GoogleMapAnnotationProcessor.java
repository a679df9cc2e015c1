/*
 * Shows a list of map pins as clustered markers on a GoogleMap and turns taps on them into screen
 * launches. updatePins runs an AsyncTask that clears the map and keeps only pins with both
 * coordinates. It wraps each kept pin in a MapPinAnnotation and hands them all to the
 * ClusterManager, which then clusters them. The inner renderer draws groups of two or more as a
 * count badge, and single pins as a placeholder icon that is replaced once Glide loads the pin's
 * category image. Cluster taps open a pin list for the cluster's ids and single-pin taps open that
 * pin's details; each newer updatePins or clear cancels the running pass.
 */
package zalrazo.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zalrazo.activities.pinDetails.PinDetailsActivity;
import zalrazo.activities.pins.PinListActivity;
import zalrazo.adapters.pins.PinListType;
import zalrazo.image.GlideRoundedCornerTransform;
import zalrazo.pha.model.pins.MapPin;
import zalrazo.util.UserAnalyticsWrapper;

public class GoogleMapAnnotationProcessor
        implements ClusterManager.OnClusterClickListener<GoogleMapAnnotationProcessor.MapPinAnnotation>,
        ClusterManager.OnClusterItemClickListener<GoogleMapAnnotationProcessor.MapPinAnnotation> {

    private final Context context;
    private final GoogleMap googleMap;
    private final ClusterManager<MapPinAnnotation> clusterManager;
    /**
     * Replaced by each pass in onPreExecute with that pass's own set, which doInBackground then
     * fills; visibleAnnotations returns whichever set was installed last.
     */
    private Set<MapPin> visiblePins = new HashSet<>();
    /**
     * The running update pass, or null once a pass has finished; updatePins and clear cancel it
     * before starting over.
     */
    private AsyncTask<Void, Void, Void> mapTask;
    private String TAG = "GoogleMapAnnotationProcessor";

    public GoogleMapAnnotationProcessor(final Context context, final GoogleMap googleMap) {
        this.context = context;
        this.googleMap = googleMap;
        this.clusterManager = new ClusterManager<>(context, googleMap);
        clusterManager.setRenderer(new MapAnnotationRenderer(context, this.googleMap, this.clusterManager));

        // Marker and info-window clicks go to the ClusterManager, which tells cluster markers from
        // single-item markers and calls back the onClusterClick or onClusterItemClick registered
        // below.
        this.googleMap.setOnMarkerClickListener(this.clusterManager);
        this.googleMap.setOnInfoWindowClickListener(this.clusterManager);

        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
    }

    /**
     * Holds the pins of the latest pass that had both a latitude and a longitude; it is empty
     * until the first pass runs, and clear leaves it as it was.
     */
    public Set<MapPin> visibleAnnotations() {
        return visiblePins;
    }

    /**
     * cancel(false) does not interrupt a running doInBackground, so items may still be added. The
     * task's onCancelled removes them again.
     */
    public void clear() {
        if (mapTask != null) {
            mapTask.cancel(false);
        }

        clusterManager.clearItems();
        googleMap.clear();
    }

    public void updatePins(final List<MapPin> pins) {
        if (mapTask != null) {
            mapTask.cancel(false);
        }
        // onPreExecute, onPostExecute and onCancelled run on the main thread, while doInBackground
        // runs on a worker thread.
        mapTask = new AsyncTask<Void, Void, Void>() {
            // This pass's own pins and items, so a pass cancelled by a newer one touches neither the
            // newer pass's set nor its items.
            private final Set<MapPin> passPins = new HashSet<>();
            private final List<MapPinAnnotation> mapPinAnnotations = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                // Wipes what the previous pass drew before this pass starts, then re-clusters the
                // now empty manager so the rendered markers match it.
                clusterManager.clearItems();
                googleMap.clear();
                visiblePins = passPins;
                clusterManager.cluster();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                for (MapPin pin : pins) {
                    // Pins missing either coordinate are skipped, because MapPinAnnotation unboxes
                    // both into a LatLng; for example, 10 pins of which 3 lack a longitude yield 7
                    // items and a set of 7.
                    if ((pin.getLatitude() != null) && (pin.getLongitude() != null)) {
                        mapPinAnnotations.add(new MapPinAnnotation(pin));
                        passPins.add(pin);
                    }
                }
                // Items are added in one batch after the loop; drawing them waits for the cluster
                // call in onPostExecute.
                clusterManager.addItems(mapPinAnnotations);

                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                // Clusters and draws the items added in the background, then clears mapTask so the
                // next clear or updatePins has nothing to cancel.
                clusterManager.cluster();
                mapTask = null;
            }

            @Override
            protected void onCancelled(Void unused) {
                // Both onCancelled forms remove this pass's items and clear the map, because a
                // cancelled doInBackground may already have added its items.
                super.onCancelled(unused);
                clusterManager.removeItems(mapPinAnnotations);
                googleMap.clear();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                clusterManager.removeItems(mapPinAnnotations);
                googleMap.clear();
            }

        }.execute();
    }

    @Override
    public boolean onClusterClick(Cluster<MapPinAnnotation> cluster) {
        UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.MAP, UserAnalyticsWrapper.Event.TAP_CLUSTER);

        ArrayList<String> mapPinIds = new ArrayList<>();
        for (MapPinAnnotation mapPinAnnotation : cluster.getItems()) {
            // The check runs before each add, so collection stops once 251 ids are held: with 300
            // items the loop adds 251 ids and breaks on the next one, while smaller clusters pass
            // all their ids.
            if (mapPinIds.size() > 250)
                break;

            mapPinIds.add(mapPinAnnotation.getMapPin().getId().toString());
        }

        launchPinListForIds(mapPinIds);
        // Returning true consumes the tap, so the map skips its default marker handling such as
        // moving the camera.
        return true;
    }

    /**
     * The ids list is sent as given, so callers decide its size; onClusterClick caps it at 251.
     */
    public void launchPinListForIds(ArrayList<String> ids) {
        final Intent intent = new Intent(context, PinListActivity.class);
        intent.putExtra("pinListType", PinListType.PIN_IDS);
        intent.putStringArrayListExtra("ids", ids);
        context.startActivity(intent);
    }

    @Override
    public boolean onClusterItemClick(MapPinAnnotation mapPinAnnotation) {
        UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.MAP, UserAnalyticsWrapper.Event.TAP_PIN);

        final Intent intent = new Intent(context, PinDetailsActivity.class);
        intent.putExtra("pinId", mapPinAnnotation.getMapPin().getId().toString());
        context.startActivity(intent);
        // Returning true, as in onClusterClick, keeps the map's default marker handling from
        // running.
        return true;
    }

    /**
     * Adapts one MapPin to the ClusterManager's item type; the position is fixed at construction
     * from the pin's coordinates, so both must be non-null, as doInBackground checks.
     */
    class MapPinAnnotation implements ClusterItem {
        private final MapPin mapPin;
        private final LatLng location;

        MapPinAnnotation(MapPin mapPin) {
            this.mapPin = mapPin;
            this.location = new LatLng(mapPin.getLatitude(), mapPin.getLongitude());
        }

        @Override
        public LatLng getPosition() {
            return location;
        }

        MapPin getMapPin() {
            return mapPin;
        }

        /**
         * Title and snippet are null, so items carry no info-window text.
         */
        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getSnippet() {
            return null;
        }
    }


    /**
     * Draws markers for the ClusterManager with two IconGenerators: one for the count badge of a
     * group and one for single pins, whose content view is swapped for each rendered item.
     */
    class MapAnnotationRenderer extends DefaultClusterRenderer<MapPinAnnotation> {

        private final LayoutInflater inflater;
        private final IconGenerator clusterIconGenerator;
        private final TextView clusterTextView;
        private IconGenerator pinIconGenerator;
        private ImageView pinImageView;

        MapAnnotationRenderer(Context context, GoogleMap map, ClusterManager<MapPinAnnotation> clusterManager) {
            super(context, map, clusterManager);

            inflater = LayoutInflater.from(context);

            // One badge view is inflated once and reused for all clusters; only its count text
            // changes before each icon is drawn.
            View clusterView = inflater.inflate(R.layout.cluster_background_view, null);

            clusterIconGenerator = new IconGenerator(context);
            clusterIconGenerator.setBackground(null);
            clusterIconGenerator.setContentView(clusterView);

            clusterTextView = clusterView.findViewById(R.id.clusterCount);

            // No content view yet; onClusterItemRendered sets one per item, so the placeholder in
            // onBeforeClusterItemRendered comes from whatever content view the generator last
            // held.
            pinIconGenerator = new IconGenerator(context);
        }

        @Override
        protected void onBeforeClusterItemRendered(MapPinAnnotation item, MarkerOptions markerOptions) {
            // The marker first gets a placeholder icon so it can be shown before the category
            // image has loaded.
            Bitmap placeholderBitmap = pinIconGenerator.makeIcon();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(placeholderBitmap)).position(item.getPosition());
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<MapPinAnnotation> cluster, MarkerOptions markerOptions) {
            // The text must be set right before makeIcon because the badge view is shared; for a
            // cluster of 12 pins the badge is drawn showing 12.
            clusterTextView.setText(String.valueOf(cluster.getSize()));
            Bitmap icon = clusterIconGenerator.makeIcon();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }

        @Override
        protected void onClusterItemRendered(MapPinAnnotation mapPinAnnotation, Marker marker) {
            // Each call inflates a fresh pin view and makes it the generator's content, replacing
            // the one set for the previous item; pinImageView is then pointed at the new view's
            // image.
            View annotationView = inflater.inflate(R.layout.pin_annotation_view, null);
            pinIconGenerator.setBackground(null);
            pinIconGenerator.setContentView(annotationView);
            pinImageView = annotationView.findViewById(R.id.pinCategoryImage);

            // The icon URL is the media endpoint joined directly to the category's icon path, with
            // no separator added.
            String catURL =  WeatherAppApplication.getInstance().getStormpins().getMEDIAENDPOINT() + mapPinAnnotation.getMapPin().getCategory().getIconUrl();

            // Rendering can happen after the hosting screen is gone; returning here leaves the
            // marker with its placeholder icon, since Glide.with does not accept a destroyed
            // activity.
            if(context instanceof FragmentActivity) {
                if (((FragmentActivity) context).isDestroyed())
                    return;
            }

            if(context instanceof Activity) {
                if (((Activity) context).isDestroyed())
                    return;
            }

            Log.d(TAG, "onClusterItemRendered: URL: "+catURL);

            Glide.with(context)
                    .load(catURL)
                    .transform(new GlideRoundedCornerTransform(context, 5, 0))
                    .into(new DrawableImageViewTarget(pinImageView) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Once the image arrives it is put into pinImageView, the generator
                            // redraws its content view to a bitmap, and that bitmap replaces the
                            // marker's placeholder.
                            super.onResourceReady(resource, transition);
                            pinImageView.setImageDrawable(resource);
                            Bitmap icon = pinIconGenerator.makeIcon();
                            try {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                            } catch(IllegalArgumentException exc) {
                                // A failure to update the marker icon is ignored
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            super.onLoadCleared(placeholder);
                        }
                    });
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // A group is drawn as a count badge only when it has two or more pins; a lone pin
            // keeps its own marker and icon.
            return cluster.getSize() > 1;
        }

        @Override
        public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<MapPinAnnotation> listener) {
            super.setOnClusterInfoWindowClickListener(listener);
        }

        @Override
        public Marker getMarker(MapPinAnnotation clusterItem) {
            // Every lookup of an item's marker closes its info window before returning the marker.
            Marker marker = super.getMarker(clusterItem);
            marker.hideInfoWindow();
            return marker;
        }

    }
}
