/*
 * One activity serves two lists, chosen by the "missionId" extra. Without it, it shows all
 * missions, and a tap reopens this activity with that mission's id. With it, it shows that
 * mission's submissions, paged through an endless scroll listener, and a tap opens
 * MissionSubmissionPhotoView on the submission's media URL. The loading view hides once the first
 * load answers, and the up arrow closes the screen.
 */
package zalrazo.activities.missions;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.belnotra.weather.app.R;

import java.util.UUID;

import zalrazo.activities.BaseAdActivity;
import zalrazo.adapters.missions.MissionListAdapter;
import zalrazo.adapters.missions.MissionSubmissionListAdapter;
import zalrazo.listeners.EndlessScrollListener;
import zalrazo.model.missions.MissionResponse;
import zalrazo.model.missions.MissionSubmissionResponse;
import zalrazo.model.util.ModelHelper;

/**
 * The application's missions; a tap lists that mission's submissions ("missionId" extra), and a
 * tap on a submission shows its photo.
 */
public class MissionListActivity extends BaseAdActivity {

    private View loadingView;
    /**
     * Set only in submission mode; it stays null while listing missions.
     */
    private EndlessScrollListener endlessScrollListener;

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
        ListView listView = findViewById(R.id.pinList);

        String missionId = getIntent().getStringExtra("missionId");
        if (missionId == null) {
            // The loading view hides when the missions arrive or fail; this list has no paging.
            MissionListAdapter adapter = new MissionListAdapter(this, (missions, error) -> loadingView.setVisibility(View.INVISIBLE));
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                Intent intent = new Intent(this, MissionListActivity.class);
                // The id goes as a string, and the new instance parses it back with
                // UUID.fromString.
                intent.putExtra("missionId", ((MissionResponse) adapter.getItem(position)).getId().toString());
                startActivity(intent);
            });
            // Returns early so the submission setup below never runs for the mission list.
            return;
        }

        MissionSubmissionListAdapter adapter = new MissionSubmissionListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, MissionSubmissionPhotoView.class);
            // ModelHelper builds the media URL from the tapped submission.
            intent.putExtra("photoUrl", ModelHelper.urlForMissionSubmissionMedia((MissionSubmissionResponse) adapter.getItem(position)));
            startActivity(intent);
        });
        endlessScrollListener = new EndlessScrollListener(false) {
            @Override
            public void loadNextPage(int pageNumber) {
                // The extra must be a UUID string; fromString throws otherwise, first in the page
                // 0 load below.
                adapter.loadPage(pageNumber, UUID.fromString(missionId), total -> endlessScrollListener.setLoadComplete(true));
            }
        };
        listView.setOnScrollListener(endlessScrollListener);
        // Page 0 is loaded directly instead of through the scroll listener, and only this callback
        // also hides the loading view; later pages just mark the load complete.
        adapter.loadPage(0, UUID.fromString(missionId), total -> {
            endlessScrollListener.setLoadComplete(true);
            loadingView.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this instance and returns to whatever started it, such as the
        // mission list when submissions are shown.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
