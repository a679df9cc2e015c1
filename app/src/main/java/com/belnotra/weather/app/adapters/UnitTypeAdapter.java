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
import com.belnotra.weather.app.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Two unit choices shown as DialogPlus list rows. The row at selectedPos is checked. Tapping a row
 * saves its index under "unit_type" in shared preferences, relabels the caller's TextView and
 * dismisses the dialog.
 */
public class UnitTypeAdapter extends BaseAdapter implements OnItemClickListener, OnClickListener {

    private final Context context;
    private List<String> mapList = new ArrayList<>();
    private TextView textViewUnitType;
    /**
     * Index of the row drawn as checked; it is set only by the constructor, so a reopened dialog
     * needs a new adapter to show a new choice.
     */
    private int selectedPos = 0;

    public UnitTypeAdapter(Context context, int selectedPos, TextView textViewUnitType) {
        this.context = context;
        this.textViewUnitType = textViewUnitType;
        this.selectedPos = selectedPos;
        loadRadarList();
    }

    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public Object getItem(int i) {
        return mapList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row view is reused and only its text and check state are reset below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = Objects.requireNonNull(inflater).inflate(R.layout.item_map_type, parent, false);
        }

        TextView textView = view.findViewById(R.id.radarLayerName);
        textView.setText(mapList.get(position));

        CheckBox checkBox = view.findViewById(R.id.checkBox);
        // With selectedPos at 0 or 1, exactly one row is checked; any other value leaves both
        // unchecked.
        checkBox.setChecked(position == selectedPos);
        return view;
    }


    @Override
    public void onItemClick(DialogPlus dialog, Object o, View view, int position) {
        // DialogPlus counts rows below its header: the header gives -1, positions match mapList.
        if (position < 0) {
            return;
        }
        SharedPrefUtils prefUtils = new SharedPrefUtils(context);
        // This stores the list index: position 0 saves 0 (°F, mph, in) and position 1 saves 1 (°C,
        // kph, cm).
        prefUtils.putInt("unit_type", position);
        // Every non-negative position other than 0 gets the °C label.
        textViewUnitType.setText(position == 0 ? " Unit  (°F, mph, in)" : "Unit (°C, kph, cm)");
        dialog.dismiss();
    }

    /**
     * Required by OnClickListener; clicks on dialog views other than list rows are ignored.
     */
    @Override
    public void onClick(DialogPlus dialog, View view) {

    }

    private void loadRadarList() {
        mapList.add("°F, mph, in");
        mapList.add("°C, kph, cm");
    }
}
