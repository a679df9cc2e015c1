/*
 * Binds one submission to this row: Glide loads the thumbnail from the URL that ModelHelper
 * builds, and the description text is set directly.
 */
package zalrazo.activities.missions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotra.weather.app.R;
import com.bumptech.glide.Glide;

import zalrazo.model.missions.MissionSubmissionResponse;
import zalrazo.model.util.ModelHelper;

/**
 * One row of a mission's submissions: the thumbnail and the description.
 */
public class MissionSubmissionItemCell extends LinearLayout {

    public MissionSubmissionItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both views are found by id on every call, so the children must already exist. The cell has
     * to be inflated from a layout that holds missionSubmissionThumbnail and
     * missionSubmissionDescription before this is called.
     */
    public void setMissionSubmission(MissionSubmissionResponse submission) {
        Glide.with(getContext()).load(ModelHelper.urlForMissionSubmissionThumbnail(submission))
                .into((ImageView) findViewById(R.id.missionSubmissionThumbnail));
        ((TextView) findViewById(R.id.missionSubmissionDescription)).setText(submission.getDescription());
    }
}
