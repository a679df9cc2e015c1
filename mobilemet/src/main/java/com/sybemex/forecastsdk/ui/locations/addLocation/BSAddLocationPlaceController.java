/*
 * Backs an add or edit location screen by holding one BSLocationModel and filling it from
 * autocomplete place details, map-picker results and device reverse geocoding. viewCreated must
 * run first, because it builds the geocoding helper that updateLocationForPlaceDetails and
 * updateLocationSubscription use. viewResumed then loads the location or makes a placeholder. The
 * update methods change the model and set locationEdited. On save, updateLocationForInput
 * registers, updates or deletes the location on the server according to the alerts switch, then
 * adds or saves it locally. A delegate supplies the name field text, alert switch state and
 * subscriptions, and receives the composed display name.
 */
package com.sybemex.forecastsdk.ui.locations.addLocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.SimpleCompletionHandler;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSSubscription;
import com.sybemex.forecastsdk.ui.maps.MapDataHandler;
import com.sybemex.forecastsdk.utils.Logger;
import com.sybemex.forecastsdk.utils.Util;
import com.google.android.gms.maps.model.LatLng;

import in.madapps.placesautocomplete.model.PlaceDetails;

import java.io.IOException;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

class BSAddLocationPlaceController {

    /**
     * Keeps a list of candidate places with an optional selection, plus reverse-geocoding helpers
     * that call the Android Geocoder with the stored context.
     */
    private class MyGeocodeMgr {

        private final Context context;
        private final List<MyGeocode> placemarks = new ArrayList<>();
        /**
         * Stays null until selectPlacemarkAtIndex is given an index inside the list; clear sets it
         * back to null.
         */
        private MyGeocode selectedPlacemark;

        private MyGeocodeMgr(@NonNull Context context) {
            this.context = context;
        }

        public void add(@NonNull MyGeocode geocode) {
            this.placemarks.add(geocode);
        }

        public void clear() {
            this.placemarks.clear();
            // Clearing the selection along with the list means the selection never points at an
            // entry that has been removed.
            this.selectedPlacemark = null;
        }

        @Nullable
        private MyGeocode getPlacemarkAtIndex(int index) {
            // The bounds check returns null for a negative or too-large index instead of letting
            // List.get throw.
            if (index >= 0 && index < this.placemarks.size())
                return this.placemarks.get(index);
            return null;
        }

        @Nullable
        private MyGeocode getSelectedPlacemark() {
            return this.selectedPlacemark;
        }

        // Get the city from the coordinates
        @Nullable
        private String getCityNameFromCoordinates(double lat, double lng) throws IOException {

            // Each helper builds its own Geocoder and asks for a single result, so resolving city,
            // state and country for one point takes three separate lookups. An IOException from
            // getFromLocation, for example when no network is available, goes to the caller.
            Geocoder gcd = new Geocoder(context);
            List<Address> addresses = gcd.getFromLocation(lat, lng, 1);

            // A null or empty result list yields null, so callers must accept a null name.
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0).getLocality();
            }
            return null;
        }

        // Get the state from the coordinates
        @Nullable
        private String getStateNameFromCoordinates(double lat, double lng) throws IOException {

            Geocoder gcd = new Geocoder(context);
            List<Address> addresses = gcd.getFromLocation(lat, lng, 1);

            if (addresses != null && addresses.size() > 0) {
                // Returns the first-level administrative area, which updateLocationForPlaceDetails
                // passes through Util.getStateAbr.
                return addresses.get(0).getAdminArea();
            }
            return null;
        }

        // Get the country from the coordinates
        @Nullable
        private String getCountryNameFromCoordinates(double lat, double lng) throws IOException {

            Geocoder gcd = new Geocoder(context);
            List<Address> addresses = gcd.getFromLocation(lat, lng, 1);

            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0).getCountryName();
            }
            return null;
        }

        public Context getContext() {
            return this.context;
        }

        /**
         * An out-of-range index leaves the current selection as it is rather than clearing it.
         */
        private void selectPlacemarkAtIndex(int index) {
            if (index >= 0 && index < this.placemarks.size())
                this.selectedPlacemark = getPlacemarkAtIndex(index);
        }
    }

    /**
     * One candidate place, built from either an Android Address or a Placemark, that produces the
     * display strings for the text field and for the actual name.
     */
    private class MyGeocode {

        public String name;
        public Double lat;
        public Double lon;
        public String state;
        private final String city;
        private final String country;
        private String subThoroughfare;
        private String thoroughfare;
        private String featureName;
        private String fullAddress;

        private MyGeocode(@NonNull Address address) {
            lat = address.getLatitude();
            lon = address.getLongitude();
            city = address.getLocality();
            state = address.getAdminArea();
            country = address.getCountryName();
            // Java string concatenation writes a null part as "null", so a city of null with a
            // state of "TX" gives the name "null, TX".
            name = city + ", " + state;
            subThoroughfare = address.getSubThoroughfare();
            thoroughfare = address.getThoroughfare();
            featureName = address.getFeatureName();
            // fullAddress is set only when both the house number and the street are present; for
            // example "12" and "Main St" give "12 Main St". Otherwise it stays null and
            // getTextFieldEntry falls through to later branches.
            if(subThoroughfare != null && thoroughfare != null) fullAddress = subThoroughfare + " " + thoroughfare;
        }

        private MyGeocode(@NonNull Placemark placemark) {
            lat = placemark.coordinate.latitude;
            lon = placemark.coordinate.longitude;
            city = placemark.city;
            // This constructor sets state to the placemark state's short name and leaves the
            // street fields and featureName null, so getTextFieldEntry can only reach its city,
            // state or null branches.
            if (placemark.state != null) state = placemark.state.getShortName();
            country = placemark.country;
            name = placemark.fullName;
        }

        @NonNull
        private LatLng getCoordinates() {
            return new LatLng(this.lat, this.lon);
        }


        /**
         * Returns the most specific text available, in priority order. The first three branches
         * also write a street address onto the outer location, so that location must be non-null
         * when they are taken. For example, fullAddress "12 Main St" with name "Austin, TX" stores
         * "12 Main St Austin, TX" and returns "12 Main St, Austin, TX".
         */
        @Nullable
        private String getTextFieldEntry() {
            if (fullAddress != null && city != null && state != null) {
                location.setStreetAddress(fullAddress + " " + this.name);
                return fullAddress + ", " + this.name;
            } else if (thoroughfare != null && city != null && state != null) {
                location.setStreetAddress(thoroughfare + " " + this.name);
                return thoroughfare + ", " + this.name;
            } else if (fullAddress != null) {
                location.setStreetAddress(fullAddress);
                return fullAddress;
            } else if (city != null && state != null) {
                return city + ", " + state;
            } else if (featureName != null) {
                return featureName;
            } else if (city != null) {
                return city;
            } else if (state != null) {
                return state;
            } else {
                return null;
            }
        }

        /**
         * Uses only city and state, never the street parts. It returns null when both are missing.
         */
        @Nullable
        public String getActualName() {
            if (city != null && state != null) {
                return city + ", " + state;
            } else if (city != null) {
                return city;
            } else if (state != null) {
                return state;
            } else {
                return null;
            }
        }
    }

    /**
     * Implemented by the screen. It provides the current form values and shows the name that
     * updateLocationForPlaceDetails composes.
     */
    interface BSAddLocationControllerPlaceDelegate {
        void locationUpdateWithName(@NonNull String name);
        HashMap<String, BSSubscription> getSubscriptions();
        String getNameFieldText();
        Boolean getAlertsSwitchState();
    }

    /**
     * Created in viewCreated. Any method that reads it before that call throws a
     * NullPointerException.
     */
    private MyGeocodeMgr geocodeMgr;

    public BSAddLocationControllerPlaceDelegate delegate;

    private BSLocationModel location;

    /**
     * locationEdited controls the unsaved-changes prompt in handleBack. newLocation marks a
     * placeholder made in viewResumed, which is added to the favorites manager instead of saved.
     * alertsActive is read from the delegate on each save.
     */
    private Boolean locationEdited = false;
    private Boolean newLocation = false;
    private Boolean alertsActive = false;

    BSLocationModel getLocation() {
        return location;
    }

    /**
     * Returns an empty string when nothing is selected. It can still return null when the selected
     * candidate has no usable part.
     */
    @Nullable
    String getSelectedPlacemarkName() {
        @Nullable final MyGeocode geocode = geocodeMgr.getSelectedPlacemark();
        if (geocode != null) return geocode.getTextFieldEntry();
        return "";
    }

    void handleBack(@NonNull final Context context,
                    @NonNull final CompletionHandler complete) {
        // When there are edits, the user is asked to confirm. OK on a new location deletes it from
        // the favorites manager before completing. Cancel dismisses the dialog and never calls
        // complete.
        if (locationEdited) {
            new AlertDialog.Builder(context, R.style.AlertDialog)
                    .setTitle("Confirm")
                    .setMessage("You have unsaved changes. Are you sure you want to leave?.")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (newLocation && location != null) {
                            BSFavLocManager.getInstance().deleteLocation(location, false, new CompletionHandler() {
                                @Override
                                public void onSuccess() {
                                    complete.onSuccess();
                                }

                                @Override
                                public void onFailure(@NonNull Throwable e) {
                                    complete.onFailure(e);
                                }
                            });
                        } else {
                            complete.onSuccess();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else {
            // When there are no edits, a location whose coordinates are invalid is deleted and the
            // field is cleared before completing. If the deletion fails, complete is not called.
            if (location != null && location.hasValidCoordinates() == false) {
                // Remove the location without valid coordinates
                BSFavLocManager.getInstance().deleteLocation(location, false, new CompletionHandler() {
                    @Override
                    public void onSuccess() {
                        location = null;
                        complete.onSuccess();
                    }

                    @Override
                    public void onFailure(@NonNull Throwable e) {

                    }
                });
            } else {
                complete.onSuccess();
            }
        }
    }

    // STATE
    @NonNull
    Boolean hasValidLocation() {
        // Requires location to be non-null, which is not the case after handleBack or viewStopped
        // has cleared it.
        return location.hasValidCoordinates();
    }

    boolean isNewLocation() {
        return this.newLocation;
    }

    /**
     * Only records the switch state and marks the form edited; nothing is sent to the server. It
     * returns false when no location is loaded. updateLocationForInput later rereads the switch
     * from the delegate.
     */
    @NonNull
    Boolean toggleAlertsForLocation(Boolean state) {
        if (location != null) {
            alertsActive = state;
            locationEdited = true;
            return true;
        } else {
            return false;
        }
    }

    void toggleLocationEdited(final Boolean edited) {
        locationEdited = edited;
    }

    /**
     * Saves the form in one of four ways. Alerts on and registered: update the server and
     * subscriptions. Alerts on and not registered: register, push subscriptions, then add or save.
     * Alerts off and registered: delete, give the location a new uuid, then add or save. Alerts
     * off and not registered: add or save locally only. A missing location, or one with invalid
     * coordinates, completes at once without saving.
     */
    void updateLocationForInput(@NonNull final CompletionHandler complete) {
        if (location != null && location.hasValidCoordinates()) {
            // An empty nickname falls back to the actual name, and a non-empty name field then
            // overrides both.
            if (location.getNickName().isEmpty()) {
                location.setNickName(location.getActualName());
            }
            if (delegate.getNameFieldText().length() != 0) {
                location.setNickName(delegate.getNameFieldText());
            }

            alertsActive = delegate.getAlertsSwitchState();

            if (alertsActive && location.isRegisteredOnServer()) {
                location.setSubscriptionMap(delegate.getSubscriptions());

                // The timezone step runs before any server call. Only onSuccess is overridden
                // here, so the chain continues only after that step succeeds.
                location.geocodeTimezoneIfNeed(new SimpleCompletionHandler() {
                    @Override
                    public void onSuccess() {

                        BSFavLocManager.getInstance().updateLocationOnServer(location, new CompletionHandler() {

                            @Override
                            public void onSuccess() {
                                // Subscriptions are pushed only after the location update
                                // succeeds. The location is saved locally only after both succeed,
                                // and the first failure goes straight to complete.
                                location.updateSubscriptionsOnServer(new CompletionHandler() {
                                    @Override
                                    public void onSuccess() {
                                        // The field can be set to null by handleBack or
                                        // viewStopped while these calls are in flight; the guard
                                        // then skips the save and the completion.
                                        if (location == null) return;
                                        location.save();
                                        complete.onSuccess();
                                    }

                                    @Override
                                    public void onFailure(@NonNull Throwable e) {
                                        complete.onFailure(e);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(@NonNull Throwable e) {
                                complete.onFailure(e);
                            }
                        });
                    }
                });
            } else if (alertsActive && !location.isRegisteredOnServer()) {

                location.geocodeTimezoneIfNeed(new SimpleCompletionHandler() {
                    @Override
                    public void onSuccess() {
                        // The subscription map is applied only after initOnServer succeeds and is
                        // read fresh from the delegate at that moment, so it reflects what the
                        // user set.
                        location.initOnServer(new CompletionHandler() {
                            @Override
                            public void onSuccess() {
                                // apply alerts the user just set
                                location.setSubscriptionMap(delegate.getSubscriptions());

                                location.updateSubscriptionsOnServer(new CompletionHandler() {
                                    @Override
                                    public void onSuccess() {
                                        if (location == null) return;
                                        // A new location is added to the favorites manager and its
                                        // weather data is refreshed; an existing one is just
                                        // saved.
                                        if (newLocation) {
                                            BSFavLocManager.getInstance().addLocation(location);
                                            location.refreshWeatherData();
                                        } else {
                                            location.save();
                                        }
                                        complete.onSuccess();
                                    }

                                    @Override
                                    public void onFailure(@NonNull Throwable e) {
                                        complete.onFailure(e);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(@NonNull Throwable e) {
                                complete.onFailure(e);
                            }
                        });
                    }
                });
            } else if (location.isRegisteredOnServer()) {
                // With alerts off, a registered location is passed to deleteLocation. On success
                // it gets a random default uuid before being added or saved, so it continues under
                // a new id.
                BSFavLocManager.getInstance().deleteLocation(location, false, new CompletionHandler() {
                    @Override
                    public void onSuccess() {
                        if (location == null) return;

                        location.setUuidToRandomDefault();

                        if (newLocation) {
                            BSFavLocManager.getInstance().addLocation(location);
                            location.refreshWeatherData();
                        } else {
                            location.save();
                        }
                        complete.onSuccess();
                    }

                    @Override
                    public void onFailure(@NonNull Throwable e) {
                        complete.onFailure(e);
                    }
                });
            } else {
                // No network call is made on this path; the location is only added or saved
                // locally.
                if (newLocation) {
                    BSFavLocManager.getInstance().addLocation(location);
                    location.refreshWeatherData();
                } else {
                    location.save();
                }
                complete.onSuccess();
            }
        } else {
            complete.onSuccess();
        }

    }

    /**
     * Applies an autocomplete result. It sets the coordinates, then the state, country and city
     * from reverse geocoding, then composes the display name, nickname and a fixed-offset
     * timezone. Returns early when no location is loaded. With null details, name, state and city
     * stay empty and the coordinates are left unchanged.
     */
    void updateLocationForPlaceDetails(@Nullable final PlaceDetails details) {
        if (location == null) return;

        String name = "";
        String state = "";
        String city = "";

        if (details != null) {
            location.setCoordinate(new LatLng(details.getLat(), details.getLng()));
            if (details.getAddress() != null) {
                // An address equal to "Washington, DC, USA", ignoring case, is renamed
                // "Washington, DC". Later steps then force the state abbreviation from "District
                // Of Columbia" and the city "Washington" instead of the geocoded values.
                if (details.getAddress().toString().equalsIgnoreCase("Washington, DC, USA")) {
                    name = "Washington, DC";
                } else {
                    name = details.getName();
                }
            } else {
                name = details.getName();
            }
        }

        // Get the state with the coordinates from the device
        try {
            // Each lookup has its own try block, so an IOException in one still lets the others
            // run. The local variable keeps "" and that field of the location is not set.
            state = details != null ? geocodeMgr.getStateNameFromCoordinates(details.getLat(), details.getLng()) : "";
            if(!name.isEmpty() && name.equalsIgnoreCase("Washington, DC")) {
                location.setState(Util.getStateAbr("District Of Columbia")) ;
            }else {
                location.setState(Util.getStateAbr(state));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Get the country with the coordinates from the device
        try {
            String country = details != null ? geocodeMgr.getCountryNameFromCoordinates(details.getLat(), details.getLng()) : "";
            location.setCountry(country);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Get the city with the coordinates from the device
        try {
            city = details != null ? geocodeMgr.getCityNameFromCoordinates(details.getLat(), details.getLng()) : "";
            if(!name.isEmpty() && name.equalsIgnoreCase("Washington, DC")) {
                location.setCity("Washington") ;
            }else {
                location.setCity(city);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        locationEdited = true;

        if(!name.isEmpty() && name.equalsIgnoreCase("Washington, DC")) {
            if (delegate != null) {
                delegate.locationUpdateWithName(name);
            }

            location.setActualName(name);
        }else if (city != null && !city.isEmpty() && state != null && !state.isEmpty() && !city.equalsIgnoreCase(name)) {
            if (Util.getStateAbr(state) != null) {
                if (delegate != null) {
                    delegate.locationUpdateWithName(name + ", " + city + ", " + Util.getStateAbr(state));
                }

                location.setActualName(name + ", " + city + ", " + Util.getStateAbr(state));
            } else {
                if (delegate != null) {
                    delegate.locationUpdateWithName(name + ", " + city + ", " + state);
                }

                location.setActualName(name + ", " + city + ", " + state);
            }
        } else if (state != null && !state.isEmpty()) {
            if (Util.getStateAbr(state) != null) {
                if (delegate != null) {
                    delegate.locationUpdateWithName(new StringBuilder().append(name).append(", ").append(Util.getStateAbr(state)).toString());
                }

                location.setActualName(new StringBuilder().append(name).append(", ").append(Util.getStateAbr(state)).toString());
            } else {
                if (delegate != null) {
                    delegate.locationUpdateWithName(name + ", " + state);
                }

                location.setActualName(name +", " + state);
            }
        } else if (city != null && !city.isEmpty()) {
            if (delegate != null) {
                delegate.locationUpdateWithName(name + ", " + city);
            }

            location.setActualName(name + ", " + city);
        } else {
            if (delegate != null) {
                delegate.locationUpdateWithName(name);
            }
            location.setActualName(name);
        }

        // The nickname is always reset to the bare place name, replacing any earlier one.
        // updateLocationForInput replaces it again when the name field is not empty.
        location.setNickName(name);

        if (details != null) {
            Logger.iLog("AutoCompleteTextView", new StringBuilder().append("PlaceDetails: ").append(details.getName()).toString(), geocodeMgr.getContext());

            //Get the timezone based on the utc-offset-minutes
            ZoneId fixedOffsetTimezone = ZoneId.ofOffset("", ZoneOffset.ofTotalSeconds(details.getUtcOffset() * 60));
            TimeZone timeZone = TimeZone.getTimeZone(new StringBuilder().append("GMT").append(fixedOffsetTimezone.getId()).toString());
            location.setTimezone(timeZone);
            // Set to true here; viewResumed sets it to false when a map pick changes the
            // coordinates.
            location.setTimeZoneIsCorrect(true);
        }
    }

    /**
     * Changes one alert topic immediately, pushes all subscriptions to the server and saves
     * locally only after that succeeds. If no location is loaded, nothing happens and complete is
     * never called.
     */
    void updateLocationSubscription(@NonNull final String topic,
                                    @NonNull final Boolean setting,
                                    @NonNull final CompletionHandler complete) {
        if (location != null) {
            Logger.eLog("!", "SETTING ALERTS: (" + topic + ") " + setting, geocodeMgr.getContext());
            location.setSubscribedForCode(setting, topic);

            // saves immediately to server
            location.updateSubscriptionsOnServer(new CompletionHandler() {
                @Override
                public void onSuccess() {
                    location.save();
                    complete.onSuccess();
                }

                @Override
                public void onFailure(@NonNull Throwable e) {
                    complete.onFailure(e);
                }
            });
        }
    }

    /**
     * Must run before any method that uses geocodeMgr.
     */
    void viewCreated(@NonNull Context context) {
        geocodeMgr = new MyGeocodeMgr(context);
    }

    /**
     * With a uuid, the location is looked up among favorites and, failing that, compared with the
     * device location's uuid. Without a uuid, the current location is kept across resumes. If
     * nothing ends up loaded, a placeholder at 0.0, 0.0 with empty names is created and flagged as
     * new.
     */
    void viewResumed(@Nullable String locationUuid) {
        if (locationUuid != null) {
            location = BSFavLocManager.getInstance().getLocationForId(locationUuid);
            if(location == null) {
                BSDeviceLocationModel deviceLocationModel = BSDeviceManager.getInstance().getDeviceLocation(false, false,false);
                if(deviceLocationModel != null && locationUuid.equals(deviceLocationModel.getUuid())) {
                    location = deviceLocationModel;
                }
            }else {
                // Only a stored favorite is marked as having a correct timezone; a matched device
                // location keeps its own flag.
                location.setTimeZoneIsCorrect(true);
            }
            newLocation = false;
        }
        if (location != null) {
            // Results from the map picker are applied once and then reset, so a later resume does
            // not apply them again. The timezone is marked incorrect because the coordinates
            // changed.
            if (MapDataHandler.getInstance().didUpdate()) {
                location.setActualName(MapDataHandler.getInstance().getName());
                location.setState(MapDataHandler.getInstance().getState());
                location.setCountry(MapDataHandler.getInstance().getCountry());
                location.setStreetAddress(MapDataHandler.getInstance().getAddress());
                location.setCoordinate(new LatLng(MapDataHandler.getInstance().getLatitude(), MapDataHandler.getInstance().getLongitude()));
                location.setTimeZoneIsCorrect(false);
                MapDataHandler.getInstance().reset();
                locationEdited = true;
            }

            // A missing nickname falls back to the street address first, then to the actual name.
            // It stays unchanged if both are empty.
            if (location.getNickName() == null || location.getNickName().isEmpty()) {

                if (location.getStreetAddress() != null && !location.getStreetAddress().isEmpty()) {
                    location.setNickName(location.getStreetAddress());
                } else if (location.getActualName() != null && !location.getActualName().isEmpty()) {
                    location.setNickName(location.getActualName());
                }
            }
        } else {
            location = new BSFavoriteLocationModel(0.0, 0.0);
            location.setActualName("");
            location.setNickName("");
            newLocation = true;
        }
    }

    /**
     * Unless the screen is ending through an action, a location with invalid coordinates is
     * deleted and the field is cleared on success. A failed deletion is ignored and leaves the
     * field unchanged.
     */
    void viewStopped(@NonNull Boolean finishingWithAction) {
        if (location != null && location.hasValidCoordinates() == false && finishingWithAction == false) {
            BSFavLocManager.getInstance().deleteLocation(location, false, new CompletionHandler() {
                @Override
                public void onSuccess() {
                    location = null;
                }

                @Override
                public void onFailure(@NonNull Throwable e) {
                }
            });
        }
    }

}
