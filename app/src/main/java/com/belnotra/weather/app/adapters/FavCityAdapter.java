/*
 * Drives the list of saved favourite cities, with one row per city showing its name, temperature
 * and condition, plus an alert toggle, a drag handle and a delete control. The adapter holds the
 * list that the caller passes in. Drags and deletions change that list in place, through callbacks
 * that a SwipeAndDragHelper's ItemTouchHelper is expected to invoke once setTouchHelper has wired
 * it in. Alert toggles write the new state three ways: to the row's entity, to the database on a
 * background thread, and to the favourite list saved through Utils. They then re-run
 * WSIPushManager subscription with the location captured at construction. Binding itself has push
 * side effects, so every rebind can repeat subscribe or unsubscribe calls.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.adapters.ListFeedAdapter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.BackgroundLocationService;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.FevViewHolder;
import com.belnotra.weather.app.util.SwipeAndDragHelper;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.LocationSearchFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavCityAdapter extends RecyclerView.Adapter<FevViewHolder> implements SwipeAndDragHelper.ActionCompletionContract {

    private Context _mContext;
    private List<LocationEntity> mData;
    private ListFeedAdapter.OnItemClickListener listener;
    private WeatherAppApplication weatherAppInstance;
    /**
     * A snapshot taken once in the constructor and never refreshed; every
     * subscribeLocationForWSIAlerts call in this adapter passes this same value.
     */
    private final Location currentLocation;
    /**
     * Read at construction and again in updateData. When false, rows show the alert-off icon and a
     * tap on it opens the settings prompt instead of toggling.
     */
    public boolean isNotificationEnabled;
    /**
     * Static, so the edit mode is shared by every instance. Rows only pick up a change on their
     * next bind, so a caller that flips it must also notify the adapter.
     */
    public static boolean isEditClicked;


    /**
     * Stays null until setTouchHelper is called; until then, pressing the drag handle does
     * nothing.
     */
    private ItemTouchHelper touchHelper;

    /**
     * The listener parameter is stored as a ListFeedAdapter.OnItemClickListener, so the fragment
     * passed in must implement that interface. The list is kept by reference, not copied.
     */
    public FavCityAdapter(Context context, List<LocationEntity> data, LocationSearchFragment onItemClickListener) {
        _mContext = context;
        this.mData = data;
        currentLocation = CustomLocationManager.getInstance().getCurrentLocation();
        listener = onItemClickListener;
        weatherAppInstance = WeatherAppApplication.getInstance();
        isNotificationEnabled = NotificationManagerCompat.from(_mContext).areNotificationsEnabled();

    }

    @Override
    public FevViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_added_city, parent, false);
        return new FevViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FevViewHolder holder, final int position) {
        LocationEntity item = mData.get(position);

        if (item != null) {
            // Stays empty when the address has no comma, so an address like "Springfield" falls
            // through to showing the whole address.
            String[] arrayLocation = new String[0];
            if (item.getAddress() != null) {
                if (item.getAddress().contains(",")) {
                    arrayLocation = item.getAddress().split(",");
                }
                // The coordinate check uses exact double equality with the application's default
                // point, and the address must also read "Current Location". Only then is the
                // stored city name shown. A null or non-numeric latitude throws here.
                if (Double.parseDouble(item.getLatitude()) == weatherAppInstance.getDefaultLat() && Double.parseDouble(item.getLongitude()) == weatherAppInstance.getDefaultLon() && item.getAddress().equalsIgnoreCase("Current Location")) {
                    holder.cityName.setText(item.getCityName());
                } else {
                    // With three or more parts, the first and last are shown, e.g. "Paris,
                    // Ile-de-France, France" gives "Paris, France". Two parts, such as "Austin,
                    // TX", show the raw address unchanged.
                    if (arrayLocation.length > 2) {
                        holder.cityName.setText(String.format("%s, %s", arrayLocation[0], arrayLocation[arrayLocation.length - 1]));
                    } else {
                        holder.cityName.setText(item.getAddress());
                    }
                }
            } else {
                holder.cityName.setText(item.getCityName());
            }

            if (item.getWeatherCondition() != null) {
                // The loading dots are hidden only once a condition exists; otherwise they keep
                // whatever visibility the recycled holder had.
                holder.weatherInfo.setText(String.format("%s%s %s", WeatherUtility.getConvertedTemperature("" + item.getTemperature(), _mContext), _mContext.getResources().getString(R.string.degree), item.getWeatherCondition(), Locale.US));
                holder.loadingDots.setVisibility(View.GONE);
            }

            // The drag starts on finger-down, so the handle needs no long press. Returning false
            // leaves the event unconsumed for other handlers.
            holder.dragImageView.setOnTouchListener((view, motionEvent) -> {
                if (MotionEvent.ACTION_DOWN ==
                        motionEvent.getActionMasked()) {
                    if (touchHelper != null) {
                        touchHelper.startDrag(holder);
                    }
                }
                return false;
            });
            // This only reveals the confirm button; nothing is removed until that button is
            // tapped.
            holder.deleteIcon.setOnClickListener(view -> {
                holder.textDeleteButton.setVisibility(View.VISIBLE);
            });
            holder.textDeleteButton.setOnClickListener(view -> {
                // Uses the row's current position, which a drag may have changed since bind.
                onViewSwiped(holder.getAdapterPosition());
            });

            if (!isNotificationEnabled) {
                holder.alertButton.setImageResource(R.drawable.alert_off);
            } else {
                holder.alertButton.setEnabled(true);
                // Any address containing "Current Location" takes this branch. The subscribe or
                // unsubscribe calls below run on every bind of such a row, so scrolling or a
                // notifyDataSetChanged repeats them.
                if (item.getAddress() != null && item.getAddress().contains("Current Location")) {
                    // Defaults to true when the preference has never been saved, so the
                    // current-location row starts with alerts on.
                    boolean shouldUpdateAlerts = Utils.loadBoolean("is_current_location_alerts_enabled", true);
                    if (shouldUpdateAlerts) {
                        holder.alertButton.setImageResource(R.drawable.alert_on);
                        // The met-update subscription is skipped whenever is100MilesFarSelectedLoc
                        // returns true for the row's coordinates.
                        if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()))) {
                            CarnivalPushManager.subscribeMetUpdate(null);
                        }
                        WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_mContext, currentLocation, true);
                    } else {
                        holder.alertButton.setImageResource(R.drawable.alert_off);
                        if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()))) {
                            CarnivalPushManager.unsubscribeMetUpdates(null);
                        }
                    }
                } else {
                    // Other cities take their icon from the entity's persisted WSI flag. Binding
                    // never unsubscribes them.
                    if (item.isRegisteredWithWSI()) {
                        holder.alertButton.setImageResource(R.drawable.alert_on);
                        if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()))) {
                            CarnivalPushManager.subscribeMetUpdate(null);
                        }
                    } else {
                        holder.alertButton.setImageResource(R.drawable.alert_off);
                    }
                }
            }
            // In edit mode the alert button is only made invisible, so the row keeps its layout
            // space. The drag handle appears only when there is more than one city to reorder.
            if (isEditClicked) {
                holder.alertButton.setVisibility(View.INVISIBLE);
                if (mData.size() > 1) {
                    holder.dragImageView.setVisibility(View.VISIBLE);
                }
                holder.deleteIcon.setVisibility(View.VISIBLE);

            } else {
                holder.alertButton.setVisibility(View.VISIBLE);
                holder.dragImageView.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.textDeleteButton.setVisibility(View.GONE);
            }

            holder.alertButton.setOnClickListener(view -> {
                if (!isNotificationEnabled) {
                    showAlert();
                } else {
                    // The toggle reads and flips the entity's WSI flag. The saved preference is
                    // updated alongside it so that binding shows the same state.
                    if (item.getAddress() != null && item.getAddress().contains("Current Location")) {
                        // The state is read from this item, wherever the row sits in the list.
                        boolean isAlerEnabled = item.isRegisteredWithWSI();
                        if (!isAlerEnabled) {
                            Utils.saveBoolean("is_current_location_alerts_enabled", true);
                            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_mContext, currentLocation, true);
                            // Below API 26 a background service tracks location. From API 26 on,
                            // MainActivity is asked instead, so the context must then be a
                            // MainActivity or the cast throws.
                            if (Build.VERSION.SDK_INT < 26) {
                                _mContext.startService(new Intent(_mContext, BackgroundLocationService.class));
                            } else {
                                ((MainActivity) _mContext).requestLocationUpdates();
                            }
                            item.setRegisteredWithWSI(true);
                            holder.alertButton.setImageResource(R.drawable.alert_on);
                            if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()))) {
                                CarnivalPushManager.subscribeMetUpdate(null);
                            }
                        } else {
                            Utils.saveBoolean("is_current_location_alerts_enabled", false);
                            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_mContext, currentLocation, true);
                            if (Build.VERSION.SDK_INT < 26) {
                                _mContext.stopService(new Intent(_mContext, BackgroundLocationService.class));
                            } else {
                                ((MainActivity) _mContext).removeLocationUpdates();
                            }
                            item.setRegisteredWithWSI(false);
                            holder.alertButton.setImageResource(R.drawable.alert_off);
                            if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()))) {
                                CarnivalPushManager.unsubscribeMetUpdates(null);
                            }
                        }
                        // Rebinds every row, which re-runs the bind-time subscription logic with
                        // the new preference value.
                        notifyDataSetChanged();
                    } else {
                        List<LocationEntity> locationEntities;
                        // Reloaded on each tap so the edit applies to the latest saved list. When
                        // nothing is saved yet, a new list is created.
                        locationEntities = Utils.getFavouriteCityList(_mContext);
                        if (!item.isRegisteredWithWSI()) {
                            item.setRegisteredWithWSI(true);
                            // The database write runs on its own thread so the click handler
                            // doesn't block. Its completion isn't awaited before the list is saved
                            // below.
                            new Thread(() -> {
                                DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao()
                                        .updateWsiRegistrationFlag(true, item.getPlaceId());
                            }).start();
                            holder.alertButton.setImageResource(R.drawable.alert_off);
                            if (locationEntities != null) {
                                locationEntities.add(item);
                            } else {
                                locationEntities = new ArrayList<>();
                                locationEntities.add(item);
                            }
                            if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()))) {
                                CarnivalPushManager.subscribeMetUpdate(null);
                            }
                        } else {
                            // Removes only the first entry whose place id matches, ignoring case.
                            // The loop exits right after removal, so the iterator is never
                            // advanced past the change.
                            if (locationEntities != null) {
                                for (LocationEntity location : locationEntities) {
                                    if (location != null && item != null && item.getPlaceId() != null && location.getPlaceId() != null) {
                                        if (location.getPlaceId().equalsIgnoreCase(item.getPlaceId())) {
                                            locationEntities.remove(location);
                                            break;
                                        }
                                    }
                                }
                            }
                            item.setRegisteredWithWSI(false);
                            new Thread(() -> {
                                DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao()
                                        .updateWsiRegistrationFlag(false, item.getPlaceId());
                            }).start();
                            holder.alertButton.setImageResource(R.drawable.alert_on);
                            if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()))) {
                                CarnivalPushManager.unsubscribeMetUpdates(null);
                            }
                        }
                        notifyDataSetChanged();
                        // Runs after either branch, so the saved list may be null when none
                        // existed and the flag was already on.
                        Utils.saveFavouriteCity(locationEntities, _mContext);
                        WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_mContext, currentLocation, true);
                    }
                }
            });

            holder.childLayout.setOnClickListener(view -> {
                // Tapping the row body hands the entity to the fragment listener.
                listener.onSearchItemClick(item);
            });

        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onViewMoved(int fromPostion, int toPosition) {
        try {
            LocationEntity fromItem = mData.get(fromPostion);
            mData.remove(fromPostion);
            mData.add(toPosition, fromItem);
            notifyItemMoved(fromPostion, toPosition);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onViewSwiped(int position) {
        try {
            // The id and entity are read before removal because the database thread and the
            // saved-list cleanup need them afterwards. A null place id throws here, before
            // anything is removed.
            String placeId = mData.get(position).getPlaceId();
            LocationEntity locationToRemove = mData.get(position);
            // A place id equal to "123", in any case, also triggers deleteDefaultLocation(true) on
            // the application.
            if (placeId.equalsIgnoreCase("123")) {
                WeatherAppApplication.deleteDefaultLocation(true);
            }
            weatherAppInstance.setSelectedPlaceId("0");
            mData.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
            notifyDataSetChanged();
            new Thread(() -> {
                // Clears only the favourite flag in the database; the row itself isn't deleted.
                DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao()
                        .updateIsFavFlag(false, placeId);
            }).start();
            // Reports the remaining count, e.g. 0 after the last city is removed.
            listener.onItemDeleted(mData.size());
            List<LocationEntity> locationEntities;
            locationEntities = Utils.getFavouriteCityList(_mContext);
            if (locationToRemove != null && locationEntities != null) {
                // Matches by place id, ignoring case, and removes at most one entry. Breaking
                // right away keeps the for-each loop from running on after the list changed.
                for (LocationEntity location : locationEntities) {
                    if (location != null && location.getPlaceId() != null) {
                        if (location.getPlaceId().equalsIgnoreCase(locationToRemove.getPlaceId())) {
                            locationEntities.remove(location);
                            break;
                        }
                    }
                }
            }
            Utils.saveFavouriteCity(locationEntities, _mContext);
            // Re-runs subscription with the construction-time location so the push setup reflects
            // the shortened list.
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_mContext, currentLocation, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    /**
     * Replaces the list reference and re-reads notification permission, so calling this after the
     * user returns from settings refreshes every alert icon.
     */
    public void updateData(List<LocationEntity> locationEntities) {
        mData = locationEntities;
        isNotificationEnabled = NotificationManagerCompat.from(_mContext).areNotificationsEnabled();
        notifyDataSetChanged();
    }

    /**
     * The positive button opens this app's system details screen, where notifications can be
     * enabled; the negative button just closes the dialog.
     */
    private void showAlert() {
        WeatherUtility.showDialog(_mContext, _mContext.getResources().getString(R.string.enable_notification_permission_title), _mContext.getResources().getString(R.string.enable_notification_permission_description), _mContext.getResources().getString(R.string.settings), _mContext.getResources().getString(R.string.cancel_1).toUpperCase(), new WeatherUtility.LocalDialogListener() {
            @Override
            public void onPositive() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", _mContext.getPackageName(), null));
                _mContext.startActivity(intent);
            }

            @Override
            public void onNegative() {

            }
        });
    }


}
