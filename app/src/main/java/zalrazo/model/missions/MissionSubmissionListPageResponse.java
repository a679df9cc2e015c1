/*
 * Adapts the generic paged response so its content list maps to the JSON key "missionSubmissions",
 * whose items are MissionSubmissionResponse beans.
 */
package zalrazo.model.missions;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import zalrazo.model.page.PageResponse;

public class MissionSubmissionListPageResponse extends PageResponse<MissionSubmissionResponse> {

    private List<MissionSubmissionResponse> missionSubmissionResponses;

    @Override
    @JsonProperty("missionSubmissions")
    public List<MissionSubmissionResponse> getContent() {

        // Replaces a null list with an empty one and stores it, so later reads return that same
        // list until setContent swaps it.
        if (missionSubmissionResponses == null) {

            missionSubmissionResponses = new ArrayList<>();
        }
        return missionSubmissionResponses;
    }

    @Override
    @JsonProperty("missionSubmissions")
    public void setContent(List<MissionSubmissionResponse> missionSubmissionResponses) {

        this.missionSubmissionResponses = missionSubmissionResponses;
    }
}
