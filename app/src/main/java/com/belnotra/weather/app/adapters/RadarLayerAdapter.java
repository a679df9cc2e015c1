/*
 * Supplies the radar-layer titles for a DialogPlus list, marking the row at the selected index
 * with a checked box. Titles are copied from the application's radar layers once, at construction.
 * A click maps the row index back to that same application list, saves it as the selected
 * position, notifies the listener, logs the change and dismisses the dialog.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.layers.RADARLAYER;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zalrazo.util.UserAnalyticsWrapper;

public class RadarLayerAdapter extends BaseAdapter implements OnItemClickListener, OnClickListener {
    private final Context context;
    /**
     * Filled once by loadRadarList; stays empty when the application has no layers, giving a list
     * with no rows.
     */
    private List<String> radarLayers = new ArrayList<>();
    /**
     * Only read when binding rows; a click saves the new index through SharedResources rather than
     * here.
     */
    private int selectedPos = 0;
    private OnRadarLayerChangedListener listener;

    public RadarLayerAdapter(Context context, int selectedPos, OnRadarLayerChangedListener onRadarLayerChangedListener) {
        this.context = context;
        this.selectedPos = selectedPos;
        this.listener = onRadarLayerChangedListener;
        loadRadarList();
    }

    @Override
    public int getCount() {
        return radarLayers.size();
    }

    @Override
    public Object getItem(int position) {
        return radarLayers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are inflated only when no recycled view is offered; the check state is reset on
        // every call so a reused row never keeps a stale tick.
        if (convertView == null) {
            convertView = ((LayoutInflater) Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.item_radar_layer, parent, false);
        }
        TextView radarLayerName = convertView.findViewById(R.id.radarLayerName);
        radarLayerName.setText(radarLayers.get(position));

        CheckBox checkBox = convertView.findViewById(R.id.checkBox);

        checkBox.setChecked(position == selectedPos);

        return convertView;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {

    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

        // DialogPlus counts rows below its header: the header gives -1, layer entries start at 0
        if (position < 0) {
            return;
        }
        // position indexes the application's list directly. This matches a title row because
        // loadRadarList copied the titles in the same order. The saved position and the listener
        // both use this zero-based index.
        List<RADARLAYER> radarlayers = WeatherAppApplication.getInstance().getRadarLayer();
        RADARLAYER radarlayer = radarlayers.get(position);
        SharedResources.newInstance().setSelectedRadarPos(position);
        listener.onRadarLayerChanged(radarlayer);

        // The analytics event carries the chosen layer's title as its label.
        UserAnalyticsWrapper.logEvent("Radar", "Layer Change", radarlayer.getTitle());
        dialog.dismiss();
    }

    /**
     * Copies each title in list order, so title index n matches layer n; a null or empty list adds
     * nothing.
     */
    private void loadRadarList() {
        List<RADARLAYER> radarlayers = WeatherAppApplication.getInstance().getRadarLayer();
        if (radarlayers != null && radarlayers.size() > 0) {
            for (RADARLAYER radarlayer : radarlayers) {
                String layer = radarlayer.getTitle();
                radarLayers.add(layer);
            }
        }
    }

    /**
     * Implemented by the caller to apply the chosen layer.
     */
    public static interface OnRadarLayerChangedListener {
        void onRadarLayerChanged(RADARLAYER radarLayer);
    }
}
