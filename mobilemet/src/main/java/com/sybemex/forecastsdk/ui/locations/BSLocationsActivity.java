/*
 * Shows the places in the location manager's order as a plain list. Tapping a row makes that place
 * the selected one and closes the screen.
 */
package com.sybemex.forecastsdk.ui.locations;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BSLocationManager;
import com.sybemex.forecastsdk.core.BaseActivity;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.ArrayList;
import java.util.List;

/** Lists the places; choosing one makes it the selected place. */
public class BSLocationsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<BSLocationModel> models = new BSLocationManager().getOrderedLocationList(true);
        List<String> names = new ArrayList<>();
        // names is built in the same order as models, so a row's position is also its index into
        // models.
        for (BSLocationModel m : models) names.add(m.getNickName() != null ? m.getNickName() : m.getActualName());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((p, v, pos, id) -> {
            // The selection is passed by uuid, not as the model object.
            BSActiveLocationManager.getInstance().setSelectedLocation(models.get(pos).getUuid());
            finish();
        });
        setContentView(list);
    }
}
