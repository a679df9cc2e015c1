/*
 * Creates a new pin by POSTing a multi-value map to "pins/s3". A NewPin object carries the
 * category, coordinates, description and logged-in user, and the keys of media that has already
 * been uploaded are sent next to it. Error alerts are suppressed when the failure was caused by
 * interrupted I/O. The body is built once, at construction.
 */
package zalrazo.adapters.pins;

import com.google.android.gms.maps.model.LatLng;

import java.io.InterruptedIOException;
import java.util.UUID;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.aws.S3MediaInfo;
import zalrazo.managers.UserManager;
import zalrazo.media.MediaInfo;
import zalrazo.pha.dto.StatusResponse;

public class DropPinAdapter extends AsyncAdapter<StatusResponse> {

    public DropPinAdapter(UUID categoryId, LatLng position, String description,
                          MediaInfo thumbInfo, S3MediaInfo mediaInfo,
                          RequestCallback<StatusResponse> requestCallback) {
        super(StatusResponse.class, "pins/s3", HttpMethod.POST, generateBody(categoryId, position, description, mediaInfo), requestCallback);
    }

    /**
     * Each key holds a single value. If reading the media keys throws, for example because
     * mediaInfo is null, the exception is swallowed and the map is returned with only the entries
     * added before the throw, such as just "pin".
     */
    private static LinkedMultiValueMap<String, Object> generateBody(UUID categoryId, LatLng position, String description,
                                                                    S3MediaInfo mediaInfo) {
        LinkedMultiValueMap<String, Object> body = new LinkedMultiValueMap<>();

        // This call is outside the try, so a null position throws out of the constructor instead
        // of being swallowed.
        NewPin pinData = pinData(categoryId, position, description);

        try {
            body.add("pin", pinData);
            body.add("media_key", mediaInfo.getMediaKey());

            // Without an uploaded thumbnail, the media key is also sent as the thumbnail key.
            body.add("thumb_key", mediaInfo.getThumbKey() != null ? mediaInfo.getThumbKey() : mediaInfo.getMediaKey());
        } catch (Exception ignored) {}

        return body;
    }

    /**
     * Body object for the "pin" entry. This adapter fills every field except metadata, which stays
     * null unless set elsewhere.
     */
    static class NewPin {
        private UUID categoryId;
        private UUID userId;
        private Double latitude;
        private Double longitude;
        private String description;
        private String metadata;

        public UUID getCategoryId() {
            return categoryId;
        }

        void setCategoryId(UUID categoryId) {
            this.categoryId = categoryId;
        }

        public UUID getUserId() {
            return userId;
        }

        void setUserId(UUID userId) {
            this.userId = userId;
        }

        public Double getLatitude() {
            return latitude;
        }

        void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public String getDescription() {
            return description;
        }

        void setDescription(String description) {
            this.description = description;
        }

        public String getMetadata() {
            return metadata;
        }

        public void setMetadata(String metadata) {
            this.metadata = metadata;
        }
    }

    /**
     * Returns false only when the exception's cause is an InterruptedIOException, such as a socket
     * timeout, so that no alert is shown. No cause, or any other cause, returns true.
     */
    @Override
    public boolean shouldAlertForError(Exception thisException) {
        return thisException.getCause() == null || !(thisException.getCause() instanceof InterruptedIOException);
    }

    /**
     * Copies latitude and longitude from the LatLng into boxed Doubles. The user ID is read from
     * the UserManager singleton at the moment the adapter is constructed, so it is not read later
     * when the request runs.
     */
    private static NewPin pinData(UUID categoryId, LatLng position, String description) {
        NewPin newPin = new NewPin();
        newPin.setCategoryId(categoryId);
        newPin.setLatitude(position.latitude);
        newPin.setLongitude(position.longitude);
        newPin.setDescription(description);
        newPin.setUserId(UserManager.getInstance().getLoggedInUserId());
        return newPin;
    }
}
