/*
 * Lists recent-search locations, each showing a shortened address or the city name, a favourite
 * star and, in edit mode, delete controls. Each row's views carry its adapter position as a tag,
 * which the click handlers parse to find the entity. Starring opens a BottomSheetFragment that
 * reports back through onMakeFavouriteClick, unless the favourite count has reached five;
 * unstarring updates the saved favourites, alerts and database directly. Deleting removes the row
 * and clears its recent-search flag in the database, and the LocationSearchFragment is told when
 * no rows remain.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.SwipeAndDragHelper;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.BottomSheetFragment;
import com.belnotra.weather.app.view.fragments.LocationSearchFragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class RecentSearchCityAdapter extends RecyclerView.Adapter<RecentSearchCityAdapter.RecentSearchHolder>
        implements BottomSheetFragment.onMakeFavouriteClicked, SwipeAndDragHelper.ActionCompletionContract {
    /**
     * Public, and changed in place by favourite and delete actions.
     */
    public List<LocationEntity> cityList;
    private Context _mContext;
    private LocationSearchFragment listener;
    /**
     * Captured once at construction and reused for alert resubscription when a favourite is
     * removed.
     */
    private final Location currentLocation;
    /**
     * Static, so one edit-mode flag is shared by every instance; rows read it only when bound.
     */
    public static boolean isEditClicked = false;
    private WeatherAppApplication weatherAppInstance;

    public RecentSearchCityAdapter(List<LocationEntity> locationList, LocationSearchFragment locationSearchFragment, Context context) {
        this.cityList = locationList;
        this._mContext = context;
        this.listener = locationSearchFragment;
        currentLocation = CustomLocationManager.getInstance().getCurrentLocation();
        weatherAppInstance = WeatherAppApplication.getInstance();
    }

    @Override
    public RecentSearchHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflate_recent_search_city, viewGroup, false);
        return new RecentSearchHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecentSearchHolder holder, final int i) {

        // An address with more than two comma-separated parts is cut to its first and last part,
        // e.g. "Paris,Ile-de-France,France" becomes "Paris, France"; one or two parts show the
        // full address, and a null address shows the city name.
        if (cityList.get(i).getAddress() != null) {
            String[] addresslines = new String[0];
            if (cityList.get(i).getAddress().contains(",")) {
                addresslines = cityList.get(i).getAddress().split(",");
            }

            if (addresslines.length > 2) {
                String address = addresslines[0] + ", " + addresslines[addresslines.length - 1];
                holder.cityName.setText(address);
            } else {
                holder.cityName.setText(cityList.get(i).getAddress());
            }

        } else {
            holder.cityName.setText(cityList.get(i).getCityName());
        }

        // Tags hold the bound position and go stale if rows shift without a rebind, which is why
        // onViewSwiped rebinds the rows after a removal.
        holder.favImageView.setTag(i);
        holder.cityName.setTag(i);
        holder.textDeleteButton.setTag(i);

        // In edit mode the delete icon appears first; tapping it reveals the text delete button,
        // and tapping that removes the row.
        if (isEditClicked) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.textDeleteButton.setVisibility(View.GONE);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.textDeleteButton.setVisibility(View.VISIBLE);
            }
        });

        holder.textDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                onViewSwiped(pos);
            }
        });

        if (cityList.get(i).isIs_fav()) {
            holder.favImageView.setImageResource(R.drawable.favorite_active);
        } else {
            holder.favImageView.setImageResource(R.drawable.favorite);
        }
    }

    @Override
    public int getItemCount() {
        return cityList.size();
    }

    @Override
    public void onMakeFavouriteClick(int i) {
        cityList.get(i).setIs_fav(true);
        notifyDataSetChanged();
    }

    @Override
    public void onWSIRegisterationClick(int i) {

    }

    /**
     * Clicks on the star and on the city name share one handler, which tells them apart by view
     * id.
     */
    class RecentSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView cityName, textDeleteButton;
        ImageView favImageView, deleteButton;


        public RecentSearchHolder(View itemView) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(R.id.city_name);
            favImageView = (ImageView) itemView.findViewById(R.id.fav_imageview);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_button);
            textDeleteButton = (TextView) itemView.findViewById(R.id.button_delete);
            favImageView.setOnClickListener(this);
            cityName.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // The tag is the position set in onBindViewHolder.
            int i = Integer.parseInt(view.getTag().toString());
            String placeId = cityList.get(i).getPlaceId();

            if (view.getId() == R.id.fav_imageview) {

                if (!cityList.get(i).isIs_fav()) {
                    // With four counted favourites plus a default location that has not been
                    // deleted, the count is five, so the limit alert opens instead of the sheet.
                    if (getCountOfFavCities() >= 5) {
                        showAlert();
                    } else {

                        // The sheet gets the place id, position and entity; it later hands the
                        // position back to onMakeFavouriteClick.
                        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(RecentSearchCityAdapter.this, _mContext);
                        Bundle bundle = new Bundle();
                        bundle.putString("place_id", placeId);
                        bundle.putInt("position", i);
                        bundle.putSerializable("entity", cityList.get(i));
                        bottomSheetFragment.setArguments(bundle);
                        bottomSheetFragment.show(((MainActivity) _mContext).getSupportFragmentManager(), bottomSheetFragment.getTag());
                    }
                } else {
                    cityList.get(i).setIs_fav(false);
                    // Steps run in this order: in-memory flag, saved favourites, alert
                    // resubscription, a background database update, then the event once the
                    // database write is done.
                    WeatherAppApplication.getInstance().setSelectedPlaceId("0");
                    notifyDataSetChanged();
                    final List<LocationEntity> favouriteCityList = Utils.getFavouriteCityList(_mContext);
                    if (favouriteCityList != null) {
                        // Only the first entry with a case-insensitively matching place id is
                        // removed; breaking right after the removal ends the for-each loop before
                        // its iterator can detect the change.
                        for (LocationEntity e : favouriteCityList) {
                            if (e != null && e.getPlaceId() != null && e.getPlaceId().equalsIgnoreCase(cityList.get(i).getPlaceId())) {
                                favouriteCityList.remove(e);
                                break;
                            }
                        }
                    }
                    Utils.saveFavouriteCity(favouriteCityList, _mContext);
                    WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_mContext, currentLocation, true);
                    new Thread(() -> {
                        DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().updateIsFavAndWSIFLagRow(false, false, placeId);
                        EventBus.getDefault().post(ScreenMode.MARK_FAV_CITY);
                    }).start();
                }

            } else {
                // A tap on the city name opens that location through the fragment.
                listener.onSearchItemClick(cityList.get(i));
            }

        }
    }

    /**
     * Runs the DAO count on a separate thread and joins it, so the calling thread waits for the
     * result. An exception during the query is swallowed and leaves the count at zero before the
     * default-location adjustment.
     */
    private int getCountOfFavCities() {
        AtomicInteger fcount = new AtomicInteger();
        try {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    int count = DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().getCount();
                    fcount.set(count);
                }
            });
            t.setPriority(Thread.MAX_PRIORITY);
            t.start();
            t.join();
        } catch (Exception ex) {

        }
        // the default location counts as a favourite unless it was deleted
        if (!WeatherAppApplication.isDeafultLocationDeleted()) {
            fcount.set(fcount.get() + 1);
        }
        return fcount.get();
    }

    /**
     * A positive answer posts the two screen-mode events and switches the fragment into edit mode
     * so a favourite can be removed; a negative answer does nothing.
     */
    private void showAlert() {
        WeatherUtility.showDialog(_mContext, _mContext.getResources().getString(R.string.remove_fav_dialog_heading), _mContext.getResources().getString(R.string.remove_fav_dialog_text),
                _mContext.getResources().getString(R.string.edit), _mContext.getResources().getString(R.string.cancel_1).toUpperCase(), new WeatherUtility.LocalDialogListener() {
                    @Override
                    public void onPositive() {
                        EventBus.getDefault().post(ScreenMode.UPDATE_DONE_BUTTON);
                        EventBus.getDefault().post(ScreenMode.UPDATE_FAVORITE_LIST);
                        listener.onEditButtonClicked(true);
                    }

                    @Override
                    public void onNegative() {

                    }
                });

    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {

    }

    @Override
    public void onViewSwiped(int position) {
        String placeIdToDelete = cityList.get(position).getPlaceId();
        cityList.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from the removed position on, so their position tags match again; e.g.
        // deleting row 2 of 5 turns old rows 3 and 4 into rows 2 and 3.
        notifyItemRangeChanged(position, this.getItemCount());
        // The database flag is cleared on a background thread with no callback, while the
        // emptiness check below runs at once on the in-memory list.
        new Thread(() -> {
            DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().updateIsRecentSearch(false, placeIdToDelete);
        }).start();
        if (cityList.size() == 0) {
            listener.onDeleteAllRecentItem();
        }
    }
}
