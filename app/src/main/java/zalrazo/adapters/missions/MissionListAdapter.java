/*
 * Supplies mission rows to an Android list view and fills itself from the
 * ApplicationMissionAdapter request created in its constructor. A successful result is appended to
 * the backing list and the view is refreshed before the caller's callback runs, so the caller
 * already sees the new count. Each row is a MissionCell inflated from the mission_cell layout, and
 * a view handed back for reuse is refilled rather than inflated again.
 */
package zalrazo.adapters.missions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotra.weather.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zalrazo.activities.missions.MissionCell;
import zalrazo.adapters.RequestCallback;
import zalrazo.model.missions.MissionResponse;

public class MissionListAdapter extends BaseAdapter {
    private final List<MissionResponse> missionResponses = new ArrayList<>();
    private final Context context;

    public MissionListAdapter(Context context, RequestCallback<List<MissionResponse>> callback) {
        this.context = context;

        new ApplicationMissionAdapter((response, error) -> {
            // On error nothing is added, but the empty list still goes to the callback with the
            // error flag.
            if (!error) {
                missionResponses.addAll(response);
                notifyDataSetChanged();
            }
            callback.onComplete(response, error);
        });
    }

    @Override
    public int getCount() {
        return missionResponses.size();
    }

    @Override
    public Object getItem(int i) {
        return missionResponses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        MissionResponse missionResponse = (MissionResponse) getItem(position);

        if (convertView == null)
        {
            LayoutInflater inflator = (LayoutInflater) Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflator.inflate(R.layout.mission_cell, null);
        }

        // The cast holds only if the root of mission_cell is a MissionCell; a reused view always
        // came from this same method.
        MissionCell missionCell = (MissionCell) convertView;
        missionCell.setMission(missionResponse);

        return convertView;
    }
}
