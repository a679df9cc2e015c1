/*
 * Backs a list of one mission's submissions, loaded from the server one page at a time. loadPage
 * requests a page, and on success page 0 replaces the stored rows while later pages are appended,
 * then the view is refreshed. The optional callback is told only the server's total element count,
 * not the new rows. Rows are drawn as MissionSubmissionItemCell views.
 */
package zalrazo.adapters.missions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import zalrazo.activities.missions.MissionSubmissionItemCell;
import zalrazo.adapters.AsyncAdapter;
import zalrazo.model.missions.MissionSubmissionListPageResponse;
import zalrazo.model.missions.MissionSubmissionResponse;

public class MissionSubmissionListAdapter extends BaseAdapter {
    private List<MissionSubmissionResponse> missionSubmissionResponses = new ArrayList<>();
    private final Context context;

    public MissionSubmissionListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The page goes in the page parameter and missionId in the path, so a null id becomes the text
     * null in the URL.
     */
    public void loadPage(int page, UUID missionId, MissionSubmissionListCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);

        new AsyncAdapter<>(
                MissionSubmissionListPageResponse.class,
                "applications/" + WeatherAppApplication.getApplicationId() + "/missions/" + missionId + "/submissions",
                params,
                (response, error) -> {
                    // A failed or empty response leaves the current rows as they are, and the
                    // callback still runs.
                    if (!error && response != null) {
                        // the first page replaces whatever was loaded before
                        if (page == 0) {
                            missionSubmissionResponses = new ArrayList<>();
                        }

                        // Loading page 0 and then page 1 with 20 rows each leaves 40 rows, and
                        // loading page 0 again drops back to 20.
                        missionSubmissionResponses.addAll(response.getContent());
                        notifyDataSetChanged();
                    }

                    if (callback != null) {
                        // With no body the reported total is 0; an error that still carries a body
                        // passes that body's total.
                        callback.missionSubmissionsLoaded(response != null ? response.getTotalElements() : 0);
                    }
                }
        );

    }

    @Override
    public int getCount() {
        return missionSubmissionResponses.size();
    }

    @Override
    public Object getItem(int i) {
        return missionSubmissionResponses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        MissionSubmissionResponse missionSubmissionResponse = (MissionSubmissionResponse) getItem(position);

        if (convertView == null)
        {
            LayoutInflater inflator = (LayoutInflater) Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflator.inflate(R.layout.mission_submission_item_cell, null);
        }

        // Requires the root of mission_submission_item_cell to be a MissionSubmissionItemCell.
        MissionSubmissionItemCell missionSubmissionItemCell = (MissionSubmissionItemCell) convertView;
        missionSubmissionItemCell.setMissionSubmission(missionSubmissionResponse);

        return convertView;
    }

    /**
     * Called after every page request, successful or not, with only the total element count.
     */
    public interface MissionSubmissionListCallback {
        void missionSubmissionsLoaded(int total);
    }
}
