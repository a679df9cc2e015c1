/*
 * Fetches the missions of the current application and hands them to a RequestCallback as a plain
 * list. The superclass is given the MissionList response type, the relative path and a lambda that
 * unwraps the response. MissionList swaps a missing list for an empty one, so the callback never
 * receives null.
 */
package zalrazo.adapters.missions;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.List;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.model.missions.MissionResponse;

class ApplicationMissionAdapter extends AsyncAdapter<ApplicationMissionAdapter.MissionList> {

    public ApplicationMissionAdapter(RequestCallback<List<MissionResponse>> callback) {
        super(
                MissionList.class,
                "applications/" + WeatherAppApplication.getApplicationId() + "/missions",
                (response, error) -> {
                    // A failed request and a missing body both reach the caller as an empty list
                    // flagged as an error.
                    if (error || response == null) {
                        callback.onComplete(new ArrayList<>(), true);
                    } else {
                        callback.onComplete(response.getMissions(), false);
                    }
                }
        );
    }

    static class MissionList {
        private List<MissionResponse> missions;

        List<MissionResponse> getMissions() {
            // The empty list is created once and then kept, so later calls return the same object.
            if (missions == null) {
                missions = new ArrayList<>();
            }
            return missions;
        }

        public void setMissions(List<MissionResponse> missions) {
            this.missions = missions;
        }
    }
}
