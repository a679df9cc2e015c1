/*
 * Backs the map type drop-down shown in a DialogPlus list. Each row shows one entry of
 * WeatherAppConstants.mapTypeArray with a checkbox, ticked on the row at the index passed to the
 * constructor. The list is filled once in the constructor, so row positions match array indices. A
 * tap on a row saves that index to shared preferences, writes the matching label into the given
 * TextView, closes the dialog and asks MainActivity to switch to the radar tab, so the context
 * passed in must be a MainActivity.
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
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Adapter class for Map type radar drop down
 */
public class MapTypeAdapter extends BaseAdapter implements OnItemClickListener, OnClickListener {
    private final Context context;
    private TextView textViewMapType;
    /**
     * Filled once by loadRadarList, so position n here is entry n of mapTypeArray; onItemClick
     * relies on that match.
     */
    private List<String> mapList = new ArrayList<>();
    /**
     * Index of the row whose checkbox is ticked, for example 2 ticks the third row; it is set only
     * in the constructor.
     */
    private int selectedPos = 0;

    /**
     * Constructor
     *
     * @param context       context
     * @param selectedPos   selectedPos
     * @param textViewMapType textViewMapType
     */
    public MapTypeAdapter(Context context, int selectedPos, TextView textViewMapType) {
        this.context = context;
        this.textViewMapType = textViewMapType;
        this.selectedPos = selectedPos;
        loadRadarList();
    }

    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, which are also the array indices.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout, so only the text and the tick are rebound
        // below.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView =
                    Objects.requireNonNull(inflater).inflate(R.layout.item_map_type, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.radarLayerName);
        textView.setText(mapList.get(position));
        CheckBox checkBox = convertView.findViewById(R.id.checkBox);
        // Every bind sets the tick explicitly, so a recycled row that was ticked is cleared unless
        // it is the selected position.
        checkBox.setChecked(position == selectedPos);
        return convertView;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {

    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
        // DialogPlus counts rows below its header: the header gives -1. Row n stores and shows
        // entry n of mapTypeArray, so tapping row 1 saves 1 under "map_type".
        if (position < 0) {
            return;
        }
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(context);
        sharedPrefUtils.putInt("map_type", position);
        int selectdMapType = position;
        textViewMapType.setText(WeatherAppConstants.mapTypeArray[selectdMapType]);
        // The dialog is closed before the tab switch; the cast below fails unless the context is a
        // MainActivity.
        dialog.dismiss();
        ((MainActivity) context).changeTabToRadar();
    }

    /**
     * Prepare map layer types
     */
    private void loadRadarList() {
        mapList.addAll(Arrays.asList(WeatherAppConstants.mapTypeArray));
    }
}
