/*
 * Registers the current app session by POSTing device and app details to users/session. body
 * builds a UserSessionData from Android Build fields and from the application's id and version
 * string. shouldAlertForError returns false, telling the base adapter not to alert on errors,
 * while the callback still receives the StatusResponse.
 */
package zalrazo.adapters.user;

import android.os.Build;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.model.user.DeviceType;

public class UserSessionAdapter extends AsyncAdapter<StatusResponse> {

    public UserSessionAdapter(RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class, "users/session", HttpMethod.POST, body(), callback);
    }

    private static UserSessionData body() {
        UserSessionData data = new UserSessionData();
        data.setDeviceType();
        data.setMobileOSVersion();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Missing Build values become "UNKNOWN", so the prefix check below never calls a method on
        // null.
        if (manufacturer == null) manufacturer = "UNKNOWN";
        if (model == null) model = "UNKNOWN";
        // Prefixes the manufacturer unless the model already starts with it, ignoring case.
        // "Google" and "Pixel 7" give "Google Pixel 7", "samsung" with "Samsung Galaxy" stays
        // "Samsung Galaxy", and two unknowns stay "UNKNOWN".
        if (!model.toLowerCase().startsWith(manufacturer.toLowerCase())) { model = manufacturer + " " + model; }
        data.setDeviceModel(model);
        data.setApplicationId(WeatherAppApplication.getApplicationId());
        data.setAppVersion(WeatherAppApplication.getApplication().applicationVersionString());
        return data;
    }

    @Override
    public boolean shouldAlertForError(Exception e) {
        return false;
    }

    static class UserSessionData {
        private DeviceType deviceType;

        public DeviceType getDeviceType() {
            return deviceType;
        }

        /**
         * Takes no argument: the device type is always ANDROID.
         */
        void setDeviceType() {
            deviceType = DeviceType.ANDROID;
        }

        private String mobileOSVersion;

        public String getMobileOSVersion() {
            return mobileOSVersion;
        }

        void setMobileOSVersion() {
            // Records the Android release string of the running device.
            mobileOSVersion = Build.VERSION.RELEASE;
        }

        private String deviceModel;

        public String getDeviceModel() {
            return deviceModel;
        }

        void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        private UUID applicationId;

        public UUID getApplicationId() {
            return applicationId;
        }

        void setApplicationId(UUID applicationId) {
            this.applicationId = applicationId;
        }

        private String appVersion;

        public String getAppVersion() {
            return appVersion;
        }

        void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

    }

}
