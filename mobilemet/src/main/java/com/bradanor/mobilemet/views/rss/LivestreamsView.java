/*
 * Fragment that lists the livestreams held in the application's configuration and opens a player
 * activity for the tapped one. After the layout is inflated, it sets up the ad view. If a
 * livestream configuration with items exists, it attaches an adapter whose click handler logs an
 * analytics event and starts the player with the item as an extra. Each resume logs a page view
 * and a tile-click event.
 */
package com.bradanor.mobilemet.views.rss;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.activities.LivestreamPlayerActivity;
import com.bradanor.mobilemet.models.Livestream;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.sybemex.forecastsdk.utils.Logger;

public class LivestreamsView extends Fragment
{
    private static final String TAG = "BaronWx:LivestreamsView";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.dLog(TAG, "onCreateView()", getContext());
        return inflater.inflate(R.layout.view_livestreams, container, false);
    }

    @Override
    public void onResume()
    {
        Logger.dLog(TAG, "onResume()", getContext());
        super.onResume();

        AnalyticsManager.getInstance().logEvent("Livestreams_Tile_Clicked", null);
        Util.logPageView(getActivity().getApplicationContext(), this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Util.setupAd(this, view);

        final Livestream livestream = SybeMexApplication.getInstance().config.livestream;

        // Without a configuration or its item list no adapter is attached, so the list stays
        // empty.
        if (livestream != null && livestream.getItems() != null)
        {
            //setup RecyclerView
            RecyclerView recyclerView = view.findViewById(R.id.livestreamViewList);
            LivestreamAdapter adapter = new LivestreamAdapter(livestream.getItems(), new LivestreamAdapter.LivestreamAdapterListener()
            {
                @Override
                public void onItemClick(Livestream.LivestreamItem item)
                {
                    Bundle bundle = new Bundle();
                    String title = item.getTitle();
                    String url = item.getUrl();

                    if (url != null)
                    {
                        bundle.putString("url", url);
                    }
                    if (title != null)
                    {
                        // Event names come from the title with spaces turned into underscores, so
                        // "Morning News" becomes "Morning_News_Viewed"; the url, when present,
                        // goes along as a parameter.
                        AnalyticsManager.getInstance().logEvent(title.replace(" ", "_") + "_Viewed", bundle);
                    }
                    else
                    {
                        AnalyticsManager.getInstance().logEvent("Livestream_Item_Viewed", bundle);
                    }

                    Intent i = new Intent(getContext(), LivestreamPlayerActivity.class);
                    // Passes the whole item under the key item.extra; for this putExtra overload
                    // the item type must be Parcelable or Serializable.
                    i.putExtra("item.extra", item);
                    try
                    {
                        startActivity(i);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // If no activity can handle the intent, the tap is logged and otherwise
                        // ignored.
                        Log.i(TAG, new StringBuilder("ActivityNotFoundException: ").append(e.getLocalizedMessage()).toString());
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }
}
