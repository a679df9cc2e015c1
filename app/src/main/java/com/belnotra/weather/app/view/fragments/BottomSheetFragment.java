/*
 * Bottom sheet for one saved location, offering cancel, mark as favourite, and register for WSI
 * alerts. The caller passes the adapter as listener through the two-argument constructor and puts
 * place_id, position and a serialized LocationEntity in the arguments, which onCreateView reads.
 * Both actions set the selected place id, write the favourite flags through LocationDao on a
 * background thread and post MARK_FAV_CITY once written, report the position to the listener, and
 * dismiss. The alerts action also appends the entity to the favourite list saved through Utils and
 * subscribes the current location with WSIPushManager.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.RecentSearchCityAdapter;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Null when the sheet is recreated through the no-argument constructor.
     */
    private onMakeFavouriteClicked listener;
    private String placeId;
    private int position;
    private LocationEntity entity;
    private Context _Context;
    /**
     * Read in onCreateView and used only for the alert subscription.
     */
    private Location currentLocation;

    /**
     * Only onMakeFavouriteClick is called from this class.
     */
    public interface onMakeFavouriteClicked {
        void onMakeFavouriteClick(int position);

        void onWSIRegisterationClick(int position);
    }

    /**
     * Used by the system to recreate the sheet after rotation or process restore. Such a sheet has
     * no adapter to report to, and it closes itself in onCreate.
     */
    public BottomSheetFragment() {
    }

    public BottomSheetFragment(RecentSearchCityAdapter recentSearchCityAdapter, Context context) {
        // The adapter is assigned without a cast, so RecentSearchCityAdapter implements this
        // interface.
        this.listener = recentSearchCityAdapter;
        this._Context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        if (listener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.custom_bottom_dialog, container, false);

        // Arguments are required; if none were set, getArguments returns null and these lines
        // throw.
        placeId = getArguments().getString("place_id");
        position = getArguments().getInt("position");
        entity = (LocationEntity) getArguments().getSerializable("entity");

        TextView cancelText = view.findViewById(R.id.cancel);
        TextView sendWsiAlerts = view.findViewById(R.id.send_wsi_alerts);
        TextView makeFavourite = view.findViewById(R.id.make_favorite);

        makeFavourite.setOnClickListener(this);
        sendWsiAlerts.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        currentLocation = CustomLocationManager.getInstance().getCurrentLocation();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.make_favorite) {
            WeatherAppApplication.getInstance().setSelectedPlaceId(placeId);
            // The database write runs on its own thread, and the event is posted once the flag is
            // written, so observers read the new favourite.
            new Thread(() -> {
                DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().updateIsFavFlag(true, placeId);
                EventBus.getDefault().post(ScreenMode.MARK_FAV_CITY);
            }).start();
            // The listener hears about the change at once, before the background write has
            // finished.
            listener.onMakeFavouriteClick(position);
            dismiss();
        } else if (id == R.id.send_wsi_alerts) {

            // A null saved list is treated as empty, so the entity becomes its first entry.
            List<LocationEntity> locationList = Utils.getFavouriteCityList(_Context);
            // The flag is set before saving, so the stored copy is marked as registered.
            entity.setRegisteredWithWSI(true);

            if (locationList != null) {
                locationList.add(entity);
            } else {
                locationList = new ArrayList<>();
                locationList.add(entity);
            }
            Utils.saveFavouriteCity(locationList, _Context);

            WeatherAppApplication.getInstance().setSelectedPlaceId(placeId);
            new Thread(() -> {
                DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao()
                        .updateIsFavAndWSIFLagRow(true, true, entity.getPlaceId());
                EventBus.getDefault().post(ScreenMode.MARK_FAV_CITY);
            }).start();
            listener.onMakeFavouriteClick(position);
            // The subscription uses the device location read in onCreateView, not the entity's.
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_Context, currentLocation,true);
            dismiss();
        }
    }
}
