/*
 * Hosts the drawer's channel list. onAttach requires the host activity to implement
 * ChannelListFragmentInteractionListener. onCreateView inflates an ExpandableListView backed by a
 * ChannelExpandableListAdapter, with a sign-in/missions footer, and onActivityCreated hands that
 * list to the host. The host must then call setUp, which stores the drawer and its container view,
 * enables the action bar home button, and installs a drawer toggle. The toggle reports opening and
 * closing to the host and invalidates the options menu. setUp also wires pull-to-refresh and a
 * reload notification to reload the channels. isDrawerOpen works before setUp, but openDrawer,
 * closeDrawer and onConfigurationChanged need it to have run.
 */
package zalrazo.activities.drawer.channelList;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnotra.weather.app.R;

import java.util.Objects;

import zalrazo.activities.loginRegister.LoginRegisterActivity;
import zalrazo.activities.missions.MissionListActivity;
import zalrazo.adapters.channel.ChannelExpandableListAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.managers.UserManager;
import zalrazo.util.UserAnalyticsWrapper;
import zalrazo.views.CarterroActionDrawerToggle;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class ChannelListFragment extends DialogFragment {

    /**
     * Implemented by the host activity. onListInflation receives the list once the activity is
     * created. On drawer open, onExpandChannelList then onOpen fire, in that order; on close,
     * onCollapseChannelList fires.
     */
    public interface ChannelListFragmentInteractionListener {
        void onListInflation(ExpandableListView channelListView);
        void onExpandChannelList();
        void onCollapseChannelList();
        void onOpen();
    }

    /**
     * Assigned from the host context in onAttach and cleared in onDetach; every callback in this
     * class goes through it.
     */
    private ChannelListFragmentInteractionListener channelListFragmentInteractionListener;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private ExpandableListView mDrawerListView;
    private View mFragmentContainerView;
    private ChannelExpandableListAdapter channelExpandableListAdapter;

    /**
     * onActivityCreated runs after onCreateView, so mDrawerListView is already inflated when it is
     * passed to the host.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        channelListFragmentInteractionListener.onListInflation(this.mDrawerListView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mDrawerListView = (ExpandableListView) inflater.inflate(
                R.layout.fragment_channels_list, container, false);

        this.mDrawerListView.setOnItemClickListener((parent, view, position, id) -> {
        });
        // Kept in a field because setUp captures it for the refresh and reload handlers.
        this.channelExpandableListAdapter = new ChannelExpandableListAdapter(this.getActivity());
        this.mDrawerListView.setAdapter(this.channelExpandableListAdapter);

        // The expand and collapse listeners only log analytics; the list still expands and
        // collapses groups itself.
        mDrawerListView.setOnGroupExpandListener(groupPosition ->
                UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.CHANNEL_CATEGORY_FILTER,
                        UserAnalyticsWrapper.Event.EXPAND_PIN_TYPE));
        mDrawerListView.setOnGroupCollapseListener(groupPosition ->
                UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.CHANNEL_CATEGORY_FILTER,
                        UserAnalyticsWrapper.Event.COLLAPSE_PIN_TYPE));

        intListViewFooter(mDrawerListView);

        return mDrawerListView;
    }

    private void intListViewFooter(ExpandableListView channelsExpandableListView){
        // requireNonNull throws if the fragment has no context, which cannot happen while
        // onCreateView is running.
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(Objects.requireNonNull(getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View footer = inflater.inflate(R.layout.my_channels_footer, null, false);
        Button signInButton = footer.findViewById(R.id.SignInButton);
        Button myMissionsButton = footer.findViewById(R.id.MissionButton);

        // Login state is read once, when the footer is built. Logged out, the missions button
        // keeps the visibility set in its layout.
        if(UserManager.getInstance().userIsLoggedIn()){
            myMissionsButton.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.GONE);
        }else{
            signInButton.setVisibility(View.VISIBLE);
        }

        signInButton.setOnClickListener(v -> addLoginRegisterScreen());
        myMissionsButton.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MissionListActivity.class);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        });

        channelsExpandableListView.addFooterView(footer);
    }


    /**
     * The null check makes this callable before setUp, in which case it returns false.
     */
    public boolean isDrawerOpen() {
        return this.mDrawerLayout != null && this.mDrawerLayout.isDrawerOpen(this.mFragmentContainerView);
    }

    public void openDrawer() {
        this.mDrawerLayout.openDrawer(this.mFragmentContainerView);
    }

    public void closeDrawer() {
        this.mDrawerLayout.closeDrawer(this.mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The view found by fragmentId is what open, close and isDrawerOpen pass to the
        // DrawerLayout, so it must be the drawer child of drawerLayout.
        this.mFragmentContainerView = Objects.requireNonNull(this.getActivity()).findViewById(fragmentId);
        this.mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        this.mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // getActionBar casts the host to AppCompatActivity. A host without a support action bar
        // fails on the next line.
        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        this.mDrawerToggle = new CarterroActionDrawerToggle(
                this.getActivity(),                          /* host Activity */
                this.mDrawerLayout,                    /* DrawerLayout object */
                null,  /* nav drawer image to replace 'Up' caret */
                com.wsi.wxworks.R.string.app_name,  /* "open drawer" description for accessibility */
                com.wsi.wxworks.R.string.app_name  /* "close drawer" description for accessibility */
        ) {
            // The host is told about the close before the isAdded check. The menu is invalidated
            // only while the fragment is attached, because getActivity would otherwise be null.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                channelListFragmentInteractionListener.onCollapseChannelList();
                if (!ChannelListFragment.this.isAdded()) {
                    return;
                }

                Objects.requireNonNull(ChannelListFragment.this.getActivity()).supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                channelListFragmentInteractionListener.onExpandChannelList();
                channelListFragmentInteractionListener.onOpen();

                if (!ChannelListFragment.this.isAdded()) {
                    return;
                }

                Objects.requireNonNull(ChannelListFragment.this.getActivity()).supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // Defer code dependent on restoration of previous instance state.
        this.mDrawerLayout.post(() -> ChannelListFragment.this.mDrawerToggle.syncState());

        // Registers the toggle as the drawer listener, which is what makes onDrawerOpened and
        // onDrawerClosed above fire.
        this.mDrawerLayout.setDrawerListener(this.mDrawerToggle);

        final SwipeRefreshLayout refreshChannelListControl = (SwipeRefreshLayout) Objects.requireNonNull(this.getActivity()).findViewById(R.id.refreshChannelListControl);

        // A local copy of the adapter is captured by the refresh and notification lambdas below.
        final ChannelExpandableListAdapter channelExpandableListAdapter = this.channelExpandableListAdapter;
        // The spinner stops only when loadChannelList invokes its completion.
        refreshChannelListControl.setOnRefreshListener(() -> {
            channelExpandableListAdapter.loadChannelList(() -> {
                refreshChannelListControl.setRefreshing(false);
            });
        });

        // A reload requested through the notification passes an empty completion, since no spinner
        // is showing then.
        NotificationCenter.register("com.zalrazo.pha.channel.reload", notification -> {
            channelExpandableListAdapter.loadChannelList(() -> {});
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.unregister(ChannelListFragment.this.getClass());
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) Objects.requireNonNull(this.getActivity())).getSupportActionBar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Verify that the host activity implements the callback interface
        try {
            // A host that does not implement the interface fails here with a clearer message, so
            // the fragment cannot be attached to it.
            this.channelListFragmentInteractionListener = (ChannelListFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException("Activity must implement channelListFragmentInteractionListener.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        this.channelListFragmentInteractionListener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // mDrawerToggle is only assigned in setUp.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        this.mDrawerToggle.onConfigurationChanged(newConfig);
    }

    private void addLoginRegisterScreen(){
        Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
        // Passes KEY_LOGIN as 0 to LoginRegisterActivity; the activity is started through the
        // fragment itself.
        intent.putExtra("KEY_LOGIN", 0);
        startActivity(intent);
    }


}
