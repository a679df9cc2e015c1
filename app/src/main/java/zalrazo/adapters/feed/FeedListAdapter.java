/*
 * Backs the feed ListView with pins loaded page by page from the server, and separately asks the
 * server whether a feed header should appear at a given position. loadPage builds a query map from
 * the viewport bounds, category filter, sort order and the shared storm-pin center point. Page 0
 * replaces the held list and later pages append to it. The caller hears the total element count
 * before the view is refreshed. getView fills a recycled or freshly inflated PinCell for each pin.
 */
package zalrazo.adapters.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.adapters.pins.PinListType;
import zalrazo.cells.PinCell;
import zalrazo.model.pins.Pin;
import zalrazo.model.pins.PinPageResponse;

public class FeedListAdapter extends BaseAdapter {
    /**
     * Passed as the feedSortType query value.
     */
    public enum FeedSortType {
        NEWEST,
        VIEWS
    }

    private final Context context;
    /**
     * Starts empty so getCount is 0 before any page arrives.
     */
    private List<Pin> pins = new ArrayList<>();


    public FeedListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Queries feeds/display/feedHeader/{position}. A null response or an error is reported as
     * false, and the error flag is passed through.
     */
    public void displayFeedHeaderForCount(int currentPosition, RequestCallback<Boolean> completionCallback) {
        new AsyncAdapter<>(
                FeedHeaderBooleanResponse.class,
                "feeds/display/feedHeader/" + currentPosition,
                (response, error) -> {
                    if (response == null || error) {
                        completionCallback.onComplete(false, error);
                    } else {
                        completionCallback.onComplete(response.shouldDisplayHeader(), false);
                    }
                }
        );
    }

    /**
     * Replaces the list instead of clearing it, so no earlier list reference changes underneath
     * the view.
     */
    public void removeAll() {
        this.pins = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The query map is always built in full, including the center point read from SharedResources.
     * Category ids are joined with commas, e.g. ["3", "7"] becomes "3,7".
     */
    public void loadPage(Integer page, List<String> categoryIds, Long snapshotTime, Double swLat, Double swLng, Double neLat, Double neLng, Boolean permanentOnly, FeedSortType feedSort, FeedCallback completionCallback) {
        LatLng centerPoint = SharedResources.newInstance().getLatLngForStormPins();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("applicationId", WeatherAppApplication.getApplicationId());
        paramsMap.put("snapshotTime", snapshotTime);
        paramsMap.put("swLatitude", swLat);
        paramsMap.put("swLongitude", swLng);
        paramsMap.put("neLatitude", neLat);
        paramsMap.put("neLongitude", neLng);
        paramsMap.put("permanentOnly", permanentOnly);
        paramsMap.put("categoryIds", TextUtils.join(",", categoryIds));
        paramsMap.put("feedSortType", feedSort);
        paramsMap.put("centerLat", centerPoint.latitude);
        paramsMap.put("centerLng", centerPoint.longitude);
        paramsMap.put("page", page);

        // With no categories no request is sent: the list is emptied, the view redrawn and a count
        // of 0 with no error reported.
        if (categoryIds.isEmpty()) {
            this.pins = new ArrayList<>();
            notifyDataSetChanged();
            if (completionCallback != null) {
                completionCallback.feedLoaded(0, false);
            }
            return;
        }

        // Page 0 starts a fresh list and every other page appends. For example, page 0 with 20
        // pins then page 1 with 20 pins leaves 40 rows.
        new FeedAdapter(paramsMap, (response, error) -> {
            if (!error) {
                if (page == 0) {
                    pins = new ArrayList<>();
                }
                pins.addAll(response.getContent());
            }
            // The callback runs before the redraw and receives the response's total element count,
            // or 0 when there is no response.
            if (completionCallback != null) {
                completionCallback.feedLoaded(response != null ? response.getTotalElements() : 0, error);
            }
            // A failed page leaves the current rows and view untouched.
            if (!error) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return pins.size();
    }

    @Override
    public Object getItem(int position) {
        return pins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pin pin = (Pin) getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.pin_cell, null);
        }
        // The cast requires the pin_cell layout root to be a PinCell. Each row is rendered in
        // CATEGORY_IDS list mode.
        PinCell pinCell = (PinCell) convertView;
        pinCell.setPin(pin, PinListType.CATEGORY_IDS);
        return pinCell;
    }

    public interface FeedCallback {
        void feedLoaded(int pageCount, boolean error);
    }

    /**
     * Binds the feeds/v2 endpoint to a parameter map.
     */
    private class FeedAdapter extends AsyncAdapter<PinPageResponse> {
        FeedAdapter(Map<String, ?> paramMap, RequestCallback<PinPageResponse> callback) {
            super(PinPageResponse.class, "feeds/v2", paramMap, callback);
        }
    }

    /**
     * Mirrors a response shaped as {displayFeedHeader: {value: Boolean}}.
     */
    private static class FeedHeaderBooleanResponse {
        private BooleanResponse displayFeedHeader;

        public BooleanResponse getDisplayFeedHeader() {
            return displayFeedHeader;
        }

        public void setDisplayFeedHeader(BooleanResponse displayFeedHeader) {
            this.displayFeedHeader = displayFeedHeader;
        }

        /**
         * A missing wrapper or missing value both count as false.
         */
        boolean shouldDisplayHeader() {
            if (displayFeedHeader == null || displayFeedHeader.getValue() == null) {
                return false;
            }

            return displayFeedHeader.getValue();
        }

        private static class BooleanResponse {
            private Boolean value;

            Boolean getValue() {
                return value;
            }

            public void setValue(Boolean value) {
                this.value = value;
            }
        }

    }
}
