/*
 * Shows pins page by page from the intent's "ids" and "pinListType" extras, and takes an optional
 * "category" extra for the title. onCreate builds the adapter and loads page 0. After that, the
 * scroll listener calls loadPins with later page numbers. Each load shows the loading view until
 * the adapter's callback hides it and reports the finished load back to the listener. onDestroy
 * cancels the adapter's running task.
 */
package zalrazo.activities.pins;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.belnotra.weather.app.R;

import java.util.ArrayList;

import zalrazo.activities.BaseAdActivity;
import zalrazo.activities.pinDetails.PinDetailsActivity;
import zalrazo.adapters.pins.LoadPinsListAdapter;
import zalrazo.adapters.pins.PinListType;
import zalrazo.listeners.EndlessScrollListener;
import zalrazo.model.category.CategoryParcelable;
import zalrazo.model.pins.Pin;

/**
 * Lists pins by ids, by user or by categories ("pinListType" and "ids" extras), one page at a
 * time; a tap opens the pin.
 */
public class PinListActivity extends BaseAdActivity implements AdapterView.OnItemClickListener {

    /**
     * Shared between onCreate and loadPins. Each finished page load reports through it, and it
     * asks for further pages via loadNextPage.
     */
    private EndlessScrollListener endlessScrollListener;
    /**
     * Visible only while a page request is running. It starts invisible and is hidden again in the
     * load callback.
     */
    private View loadingView;
    private LoadPinsListAdapter pinsListAdapter;
    /**
     * Taken from the "ids" extra. It is null when the extra is absent and is handed unchanged to
     * every loadPage call.
     */
    private ArrayList<String> ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peek_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title comes from the category only when a "category" extra was passed. Otherwise the
        // action bar keeps its default title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            CategoryParcelable category = getIntent().getParcelableExtra("category");
            if (category != null) {
                getSupportActionBar().setTitle(category.getCategoryName());
            }
        }

        ids = getIntent().getStringArrayListExtra("ids");
        PinListType pinListType = (PinListType) getIntent().getSerializableExtra("pinListType");

        loadingView = findViewById(R.id.loadingContainerView);
        loadingView.setVisibility(View.INVISIBLE);

        ListView pinsListView = findViewById(R.id.pinList);
        pinsListView.setOnItemClickListener(this);
        pinsListAdapter = new LoadPinsListAdapter(this, pinListType);
        pinsListView.setAdapter(pinsListAdapter);

        endlessScrollListener = new EndlessScrollListener(false) {
            @Override
            public void loadNextPage(int pageNumber) {
                PinListActivity.this.loadPins(pageNumber);
            }
        };
        pinsListView.setOnScrollListener(endlessScrollListener);

        loadPins(0);
    }

    /**
     * The callback's totalPins is not used here. The callback only clears the loading state, so
     * the next scroll-triggered page can be requested.
     */
    private void loadPins(int pageNumber) {
        loadingView.setVisibility(View.VISIBLE);
        pinsListAdapter.loadPage(pageNumber, ids, totalPins -> {
            endlessScrollListener.setLoadComplete(true);
            loadingView.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy(), so no page callback reaches views of a finished
        // activity through this adapter's task.
        pinsListAdapter.cancelTask();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Pin pin = (Pin) pinsListAdapter.getItem(position);
        Intent intent = new Intent(this, PinDetailsActivity.class);
        // The pin's UUID travels as a string under "pinId".
        intent.putExtra("pinId", pin.getId().toString());
        startActivity(intent);
    }
}
