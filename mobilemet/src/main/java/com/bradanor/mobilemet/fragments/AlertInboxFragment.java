/*
 * Builds a flat list with one line per alert across all locations the SDK's location manager
 * returns, each line prefixed with the location's nickname, and shows it in a plain ListView.
 */
package com.bradanor.mobilemet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sybemex.forecastsdk.controllers.BSLocationManager;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.ArrayList;
import java.util.List;

/** The alerts of every place, one line each. */
public class AlertInboxFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> lines = new ArrayList<>();
        // Built once when the view is created; alerts that arrive later appear only after the view
        // is built again.
        for (BSLocationModel m : new BSLocationManager().getOrderedLocationList(true))
            for (String alert : m.getAlerts()) lines.add(m.getNickName() + ": " + alert);
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, lines));
        return list;
    }
}
