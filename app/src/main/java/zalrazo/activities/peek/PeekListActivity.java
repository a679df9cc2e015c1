/*
 * Shows a paged list of pins for this app's id and loads more as the user scrolls. onCreate wires
 * the adapter and an EndlessScrollListener whose loadNextPage calls loadPins, then loads page 0
 * itself. loadPins shows the loading overlay and asks the adapter for a page. In its callback it
 * hides the overlay and marks the listener's load complete. Tapping any row only shows a sign-up
 * prompt.
 */
package zalrazo.activities.peek;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import zalrazo.activities.BaseAdActivity;
import zalrazo.adapters.pins.LoadPinsListAdapter;
import zalrazo.adapters.pins.PinListType;
import zalrazo.listeners.EndlessScrollListener;
import zalrazo.util.AlertUtils;

public class PeekListActivity extends BaseAdActivity implements AdapterView.OnItemClickListener {

    private EndlessScrollListener endlessScrollListener;
    private View loadingView;
    private LoadPinsListAdapter pinsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peek_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loadingView = findViewById(R.id.loadingContainerView);
        // Hidden up front, because loadPins shows it only for the duration of each page request.
        loadingView.setVisibility(View.INVISIBLE);

        ListView pinsListView = findViewById(R.id.pinList);
        pinsListView.setOnItemClickListener(this);
        pinsListAdapter = new LoadPinsListAdapter(this, PinListType.APP_ID);
        pinsListView.setAdapter(pinsListAdapter);

        endlessScrollListener = new EndlessScrollListener(false) {
            @Override
            public void loadNextPage(int pageNumber) {
                PeekListActivity.this.loadPins(pageNumber);
            }
        };
        pinsListView.setOnScrollListener(endlessScrollListener);

        // The first page is requested directly, and later page numbers come from the scroll
        // listener.
        loadPins(0);
    }

    private void loadPins(int pageNumber) {
        loadingView.setVisibility(View.VISIBLE);
        pinsListAdapter.loadPage(pageNumber, WeatherAppApplication.getApplicationId(), result -> {
            // Called after every finished page, including the first one requested from onCreate.
            endlessScrollListener.setLoadComplete(true);
            loadingView.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen, not only the Up arrow.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked position and pin are ignored, so every row gives the same sign-up alert.
        AlertUtils.alertWithOK(PeekListActivity.this, R.string.SIGN_UP_TITLE, R.string.SIGN_UP_BODY).show();
    }
}
