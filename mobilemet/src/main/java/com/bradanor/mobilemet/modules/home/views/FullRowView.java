/*
 * Fragment that hosts one inner fragment across a full row of the home screen and sets the row's
 * height. setInnerFragment must be called before the view is created. The stored tile chooses the
 * height: an ad size for ad tiles, a width-based size otherwise. The stored fragment is placed in
 * the row's container when the view is built.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.config.models.tiles.AdTileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.google.android.gms.ads.AdSize;

public class FullRowView extends Fragment {

    Fragment innerFragment;
    HomeTile homeTile;

    /**
     * Tablets pick leaderboard or banner from a resource flag and ignore the model; phones map the
     * tile's size setting, and any other value falls back to a banner.
     */
    public AdSize getAdSize(AdTileModel model) {
        Resources resources = getContext().getResources();
        boolean tablet = resources.getBoolean(R.bool.tablet_mode);

        if (tablet) {
            boolean largeSize = resources.getBoolean(R.bool.adsize_leaderboard);
            if (largeSize) {
                return AdSize.LEADERBOARD;
            }
            else {
                return AdSize.BANNER;
            }
        }
        else {
            AdTileModel.AdTileSize adSize = model.adSize;
            if (adSize == AdTileModel.AdTileSize.FULL) {
                return AdSize.MEDIUM_RECTANGLE;
            }
            else if (adSize == AdTileModel.AdTileSize.STANDARD) {
                return AdSize.BANNER;
            }
            else if (adSize == AdTileModel.AdTileSize.DOUBLE) {
                return AdSize.LARGE_BANNER;
            }
        }
        return AdSize.BANNER;
    }

    public int getHeight()
    {
        int height;
        // Non-ad rows, including the case where no tile was set, get a height derived from the
        // screen width.
        if (homeTile == null || homeTile.getType() != HomeTile.Type.STD_ADS) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The integer steps run left to right: a 1080 px wide screen gives 1080/2=540,
                // *3=1620, /4=405, plus 110 gives 515 px.
                height = metrics.widthPixels / 2 * 3 / 4;
                height += 110;
            } else {
                // Used when the context is not an Activity, so the display metrics are not read.
                height = 200; //set an arbitrary height for now
            }
        }
        else {
            AdSize adSize = getAdSize((AdTileModel)homeTile);
            Context context = getActivity();
            // Ad heights are in dp; multiplying by density gives pixels. A 50 dp banner at density
            // 2.0 is 100 px, so the row becomes 120 px.
            int h = (int)(adSize.getHeight() * context.getResources().getDisplayMetrics().density);

            //make sure the ad tile always has a little more height than the ad itself.
            height = h + 20;
        }

        return height;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.full_row_layout, container, false);

        //Set the layout for the inner fragment, which is displayed as a child of this fragment.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = getHeight();
        view.setLayoutParams(layoutParams);

        FragmentManager manager = getChildFragmentManager();
        // Without a stored inner fragment the row stays empty; replace swaps out any child already
        // in the container.
        if (innerFragment != null) {
            FragmentTransaction transition = manager.beginTransaction();
            transition.replace(R.id.fragmentContainer, innerFragment);
            transition.commit();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setInnerFragment(Fragment innerFragment, HomeTile tile) {
        this.innerFragment = innerFragment;
            this.homeTile = tile;
    }



}
