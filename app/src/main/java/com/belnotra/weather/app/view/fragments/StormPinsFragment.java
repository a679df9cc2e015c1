/*
 * Hosts storm pins as a two-tab screen: a header titled from Firebase Remote Config, a map tab and
 * a feed tab whose child fragments share the R.id.container slot, plus native ads reloaded on
 * every resume. onCreateView shows the map first and installs an anonymous tab listener;
 * unselecting a tab detaches its cached child and selecting one hands off to
 * setCurrentTabFragment, which creates a child once and reattaches it afterwards. The cached
 * references mFragment and mFeedFragment are the state shared between the listener and
 * setCurrentTabFragment. Activity results are forwarded to the child fragments.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.util.WeatherAdUtil;

import java.util.List;
import java.util.Objects;

import zalrazo.activities.feed.FeedViewFragment;
import zalrazo.activities.map.MapViewFragment;

/**
 * A simple {@link Fragment} subclass showing storm pins as a map tab and a feed tab.
 * Use the {@link StormPinsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StormPinsFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    private OnFragmentInteractionListener mListener;
    /**
     * Cached map child; null until the map tab is first shown, after which selecting the tab
     * reattaches it and reloads pins instead of building a new one.
     */
    private MapViewFragment mFragment;
    /**
     * Cached feed child, typed as a plain Fragment because only attach and detach are ever called
     * on it.
     */
    private Fragment mFeedFragment;
    /**
     * Kept so onResume can hand the inflated layout to the ad loader; onCreateView assigns it
     * before the first onResume.
     */
    private View rootView;

    public StormPinsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param param1 Parameter 1 (unused).
     * @param param2 Parameter 2 (unused).
     * @return A new instance of fragment StormPinsFragment.
     */
    public static StormPinsFragment newInstance(String param1, String param2) {
        StormPinsFragment fragment = new StormPinsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onCreate runs after the fragment is attached, so
        // requireNonNull only guards the window.
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());

// let the window draw the system bar backgrounds:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(getActivity(),R.color.nav_bar_bg_color));

    }

    @Override
    public void onResume() {
        super.onResume();
        WeatherAdUtil weatherAdUtil = new WeatherAdUtil();
        // Runs on every resume, so the native ad is requested again each time the screen returns
        // to the foreground.
        weatherAdUtil.loadCustomNativeAds2(getContext(), WeatherAdUtil.NATIVE_HOME_STORMPINS, rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_storm_pins, container, false);

        TextView header = rootView.findViewById(R.id.header_title);
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The header shows whatever string Remote Config currently holds for this key, fetched or
        // default.
        header.setText(firebaseRemoteConfig.getString("APP_STORMPINS_TITLE"));

        final TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
        // Tabs are added before any listener is installed, so selecting this first tab fires no
        // callback.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_action_map_24dp), true);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_action_pin_drop_24dp), false);
        // Because no callback fired, the map child is shown explicitly here.
        setCurrentTabFragment(MapViewFragment.class, getString(R.string.title_activity_map_view), 0);
        // TabLayout reports the old tab as unselected before reporting the new one as selected, so
        // the detach below is committed before the new child is attached.
        tabLayout.setOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only two tabs exist, so any position other than 0 is the feed tab.
                if (tab.getPosition() == 0) {
                    setCurrentTabFragment(MapViewFragment.class, getString(R.string.title_activity_map_view), 0);
                } else {
                    setCurrentTabFragment(FeedViewFragment.class, getString(R.string.FEED), 1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                if (tab.getPosition() == 0) {
                    if (mFragment != null) {
                        // Detaching destroys the child's view but keeps the fragment in the
                        // manager, which lets setCurrentTabFragment reattach the same instance
                        // later.
                        fragmentTransaction.detach(mFragment);
                    }
                } else {
                    if (mFeedFragment != null) {
                        fragmentTransaction.detach(mFeedFragment);
                    }
                }
                fragmentTransaction.commit();
            }

            // Tapping the current tab does nothing, so pins are not reloaded on reselection.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Interface for communicating interactions in this fragment
     * to its listener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * position picks which cached child to use; fragmentClass is only used when a new instance is
     * needed, and tabName becomes the tag for later lookups.
     */
    private void setCurrentTabFragment(Class fragmentClass, String tabName, int position) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (position) {
            case 0:
                if (null == mFragment) {
                    // A map fragment restored by the child manager is reused rather than added again.
                    mFragment = (MapViewFragment) fragmentManager.findFragmentByTag(tabName);
                    if (null != mFragment) {
                        fragmentTransaction.attach(mFragment);
                    } else {
                        // Built by reflection from the class name with an empty bundle, so the
                        // class needs a public no-argument constructor; the cast fails unless
                        // fragmentClass is MapViewFragment.
                        mFragment = (MapViewFragment) Fragment.instantiate(
                                getContext(), fragmentClass.getName(), new Bundle());
                        // The tag is the localized tab title, so a later findFragmentByTag only
                        // matches while that string resource is unchanged.
                        fragmentTransaction.add(R.id.container, mFragment, tabName);
                    }
                } else {
                    fragmentTransaction.attach(mFragment);
                    //Check For Latest on Fragment Resume
                    mFragment.loadPinsAtCurrentLocation();
                }
                break;
            case 1:
                if (null == mFeedFragment) {
                    // A feed fragment restored by the child manager is reused rather than added again.
                    mFeedFragment = fragmentManager.findFragmentByTag(tabName);
                    if (null != mFeedFragment) {
                        fragmentTransaction.attach(mFeedFragment);
                    } else {
                        mFeedFragment = Fragment.instantiate(
                                getContext(), fragmentClass.getName(), new Bundle());
                        fragmentTransaction.add(R.id.container, mFeedFragment, tabName);
                    }
                } else {
                    fragmentTransaction.attach(mFeedFragment);
                }
                break;
            default:
                break;
        }
        // One commit covers whichever branch ran; an unknown position commits an empty
        // transaction.
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are fanned out to the fragments the child manager reports, so the tab child that
        // started a request receives its own result.
        List<Fragment> list = getChildFragmentManager().getFragments();
        for (Fragment fragment : list) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
