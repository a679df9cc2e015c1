/*
 * Inflated from a layout, as only the attribute constructor exists. Each setMission looks up the
 * icon and location children, has Glide load the icon image asynchronously, and sets the location
 * text formatted by ModelHelper.
 */
package zalrazo.activities.missions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotra.weather.app.R;
import com.bumptech.glide.Glide;

import zalrazo.model.missions.MissionResponse;
import zalrazo.model.util.ModelHelper;

/**
 * One row of the mission list: the mission's icon and where it is.
 */
public class MissionCell extends LinearLayout {

    public MissionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The missionIcon and missionLocation children must be in this cell's layout, since they are
     * looked up on every call.
     */
    public void setMission(MissionResponse mission) {
        Glide.with(getContext()).load(ModelHelper.iconForMission(mission)).into((ImageView) findViewById(R.id.missionIcon));
        ((TextView) findViewById(R.id.missionLocation)).setText(ModelHelper.locationFormatForMission(mission));
    }
}
