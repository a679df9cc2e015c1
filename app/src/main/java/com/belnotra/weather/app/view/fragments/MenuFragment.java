/*
 * Builds the menu screen: a vertical RecyclerView whose MainMenuAdapter receives the menu entries
 * held by WeatherAppApplication and the flag from WSIPushManager's is100MilesFar. Each resume
 * repaints the status bar dark blue, and once the activity exists the fragment leaves
 * MainActivity's bottom navigation shown.
 */
package com.belnotra.weather.app.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.MainMenuAdapter;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.List;
import java.util.Objects;

public class MenuFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v  = inflater.inflate(R.layout.menu_list_view, null, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        RecyclerView rcMenuList = v.findViewById(R.id.menu_list);
        rcMenuList.setLayoutManager(linearLayoutManager);
        rcMenuList.setItemAnimator(new DefaultItemAnimator());
        // Read once per view creation and handed to the adapter, so a later change is not seen
        // until the view is rebuilt.
        boolean isOver100Miles = WSIPushManager.getInstance().is100MilesFar();
        List<MENUNEW> menuNews = WeatherAppApplication.getInstance(getActivity()).getMenuNew();
        // A null menu list leaves the RecyclerView without an adapter, so the screen shows an
        // empty list instead of failing.
        if (menuNews != null) {
            MainMenuAdapter adapter = new MainMenuAdapter(getActivity(), menuNews, isOver100Miles);
            rcMenuList.setAdapter(adapter);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, because MetVideoFragment sets a different status
        // bar colour; requireNonNull throws if the fragment is no longer attached to an activity.
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.dark_blue));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity)getActivity()).toggleBottomNavigationVisibility(false);
        ((MainActivity)getActivity()).toggleBottomNavigationVisibility(true);
    }

    public interface onMenuItemClickListener {
        boolean onMenuItemClick(View v, MENUNEW menuNew);
    }
}
