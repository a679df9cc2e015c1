/*
 * Shows the channel list as an expandable list inside a dialog pinned to the top of the window.
 * The adapter comes from the context constructor or, when the framework recreates the fragment
 * through the empty constructor, from onAttach. onCreateView binds that adapter to the inflated
 * list and logs an analytics event each time a group is expanded or collapsed. onDestroy drops
 * this class's NotificationCenter registration.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.belnotra.weather.app.R;

import zalrazo.activities.loginRegister.LoginRegisterActivity;
import zalrazo.adapters.channel.ChannelExpandableListAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.util.UserAnalyticsWrapper;

public class ChannelListFragment2 extends DialogFragment {
    private ChannelExpandableListAdapter channelExpandableListAdapter;
    public interface ChannelListFragmentInteractionListener {
        void onOpen();

        void onExpandChannelList();
        void onCollapseChannelList();

        void onListInflation(ExpandableListView expandableListView);
    }

    /**
     * The adapter is built once, from the given context or, when the framework recreates the
     * fragment, from the context it is attached to. Every view this fragment inflates is bound
     * to this same instance.
     */
    public ChannelListFragment2() {
    }

    public ChannelListFragment2(Context context) {
        channelExpandableListAdapter = new ChannelExpandableListAdapter(context, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View rootView = inflater.inflate(R.layout.fragment_channels_list, container, false);
       // The layout's root view must itself be an ExpandableListView, or this cast throws a
       // ClassCastException; that same view is returned as the fragment's content.
       ExpandableListView expandableListView = (ExpandableListView) rootView;
       expandableListView.setOnItemClickListener((a, v, i, id) -> {
           // Do nothing.
       });
       expandableListView.setAdapter(channelExpandableListAdapter);
       // The group position is ignored, so expanding any group logs the same event; the collapse
       // listener below works the same way.
       expandableListView.setOnGroupExpandListener(groupPosition -> UserAnalyticsWrapper.logEvent( UserAnalyticsWrapper.Screen.CHANNEL_CATEGORY_FILTER,  UserAnalyticsWrapper.Event.EXPAND_PIN_TYPE));
       expandableListView.setOnGroupCollapseListener(groupPosition -> UserAnalyticsWrapper.logEvent( UserAnalyticsWrapper.Screen.CHANNEL_CATEGORY_FILTER, UserAnalyticsWrapper.Event.COLLAPSE_PIN_TYPE));

       // getDialog() is used without a null check, so the fragment must be shown as a dialog for
       // this line to succeed.
       getDialog().getWindow().setGravity(Gravity.TOP);

       return expandableListView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters by class rather than by instance.
        NotificationCenter.unregister(getClass());
    }

     @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keeps the adapter built by the context constructor; only the empty-constructor path
        // builds it here, before onCreateView needs it.
        if (channelExpandableListAdapter == null) {
            channelExpandableListAdapter = new ChannelExpandableListAdapter(context, false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void addLoginRegisterScreen() {
        Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
        intent.putExtra("KEY_LOGIN", 0);
        startActivity(intent);
    }
}
