/*
 * Builds a centred TextView in code. When the arguments carry a pushed latitude, it shows the
 * pushed text and coordinates; otherwise the view stays empty.
 */
package com.bradanor.mobilemet.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

/**
 * The map page. The map renderer is not part of this build; the page names the place a push
 * pointed it at (pushLocationText, pushLocationLat, pushLocationLng).
 */
public class MapboxViewFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        Bundle args = getArguments();
        // Only the latitude key is checked. A missing longitude reads as 0.0 and missing text as
        // empty, so partial arguments still format.
        if (args != null && args.containsKey("pushLocationLat"))
            view.setText(String.format(Locale.US, "%s\n%.4f, %.4f", args.getString("pushLocationText", ""),
                    args.getDouble("pushLocationLat"), args.getDouble("pushLocationLng")));
        return view;
    }
}
