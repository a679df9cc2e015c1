/*
 * The view is a ListView built in code with a FeedListAdapter. Each page load reads the region,
 * sort, category and permanent-only settings at that moment. reload() sets a new snapshot time,
 * rewinds the scroll listener and loads page 0; later pages come from the scroll listener with the
 * same snapshot. Selection and sort change notifications both lead to reload, and the
 * registrations are dropped in onDestroyView.
 */
package zalrazo.activities.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import zalrazo.activities.pinDetails.PinDetailsActivity;
import zalrazo.adapters.feed.FeedListAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.listeners.EndlessScrollListener;
import zalrazo.model.pins.Pin;
import zalrazo.util.MapRegionUtil;
import zalrazo.util.PermanentOnlyUtil;
import zalrazo.util.SelectedCategoryUtil;
import zalrazo.util.SortSettingsUtil;

/**
 * The feed tab: pins of the selected categories in the map's last region, newest or most viewed
 * first, a page at a time. A tap opens the pin.
 */
public class FeedViewFragment extends Fragment {

    private FeedListAdapter adapter;
    private EndlessScrollListener endlessScrollListener;
    /**
     * Sent with every page since the last reload, so all pages of one listing are requested with
     * the same time; it changes only in reload().
     */
    private long snapshotTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new FeedListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getContext(), PinDetailsActivity.class);
            // The pin id is sent as a string extra under the key "pinId".
            intent.putExtra("pinId", ((Pin) adapter.getItem(position)).getId().toString());
            startActivity(intent);
        });
        endlessScrollListener = new EndlessScrollListener(false) {
            @Override
            public void loadNextPage(int pageNumber) {
                loadPage(pageNumber);
            }
        };
        listView.setOnScrollListener(endlessScrollListener);

        // Both notifications lead to the same full reload from page 0.
        NotificationCenter.register("com.zalrazo.pha.channel.selection.change", o -> reload());
        NotificationCenter.register("com.zalrazo.pha.sort.selection.change", o -> reload());
        // Runs after endlessScrollListener is assigned, because reload() calls setCurrentPage on
        // it.
        reload();
        return listView;
    }

    @Override
    public void onDestroyView() {
        NotificationCenter.unregister(getClass());
        super.onDestroyView();
    }

    private void reload() {
        snapshotTime = System.currentTimeMillis();
        // Paging restarts together with the new snapshot time, so no page of the old listing is
        // requested afterwards.
        endlessScrollListener.setCurrentPage(0);
        loadPage(0);
    }

    private void loadPage(int page) {
        // The last saved map region is passed as its southwest and northeast corner coordinates.
        LatLngBounds region = MapRegionUtil.getLastLocation();
        // Any selected sort other than SORT_BY_VIEWS maps to NEWEST.
        FeedListAdapter.FeedSortType sort = SortSettingsUtil.selectedSort() == R.string.SORT_BY_VIEWS
                ? FeedListAdapter.FeedSortType.VIEWS : FeedListAdapter.FeedSortType.NEWEST;
        // The selected categories are copied into a new list for the request. The callback marks
        // the load complete whether or not an error occurred, so scrolling can ask for the next
        // page.
        adapter.loadPage(page, new ArrayList<>(SelectedCategoryUtil.selectedCategories()), snapshotTime,
                region.southwest.latitude, region.southwest.longitude, region.northeast.latitude, region.northeast.longitude,
                PermanentOnlyUtil.getPermanentOnly(), sort, (total, error) -> endlessScrollListener.setLoadComplete(true));
    }
}
