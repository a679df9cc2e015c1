/*
 * Updates the logged-in user's profile and, for PHA users whose password differs from the stored
 * one, follows up with a password change. Building an instance starts the work at once: each
 * constructor fills the final fields and calls updateProfile. That method POSTs the profile
 * through UpdateDetails, and its callback may chain the PUT in updatePassword. UserManager is
 * shared throughout, supplying the user id for both paths and the stored username and password,
 * and taking new login details afterward. The caller's callback is called after the last request
 * in the chain.
 */
package zalrazo.adapters.user;

import android.graphics.Bitmap;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.maps.model.LatLng;
import com.belnotra.weather.app.common.SharedResources;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.managers.UserManager;
import zalrazo.model.user.UpdateUser;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.model.user.PhaUser;
import zalrazo.pha.model.user.PhaUserType;

public class UpdateProfileAdapter {

    /**
     * Photo to upload; null sends the profile without a "photo" part.
     */
    private final Bitmap image;
    private final String firstName;
    private final String lastName;
    private final String description;
    private final String email;
    private final String userName;
    private final String password;
    /**
     * Only PHA users go on to the username and password steps after the profile request succeeds.
     */
    private final PhaUserType userType;

    /**
     * Constructing this adapter sends the request; there is no separate start call. An empty first
     * name, last name or description becomes null, while email, userName and password are kept as
     * given.
     */
    public UpdateProfileAdapter(Bitmap image,
                                String firstName,
                                String lastName,
                                String description,
                                String email,
                                String userName,
                                String password,
                                PhaUserType userType,
                                RequestCallback<StatusResponse> callback) {
        this.image = image;
        this.firstName = nullIfEmpty(firstName);
        this.lastName = nullIfEmpty(lastName);
        this.description = nullIfEmpty(description);
        this.email = email;
        this.userName = userName;
        this.password = password;
        this.userType = userType;
        updateProfile(callback);
    }

    /**
     * Sends a profile from an existing PhaUser without a photo. The password comes from
     * UserManager, the same source updateProfile compares against, so unless the stored password
     * changes in between, no password request follows.
     */
    public UpdateProfileAdapter(PhaUser user, RequestCallback<StatusResponse> callback) {
        this.image = null;
        this.firstName = nullIfEmpty(user.getFirstName());
        this.lastName = nullIfEmpty(user.getLastName());
        this.description = nullIfEmpty(user.getDescription());
        this.email = user.getEmail();
        this.userName = user.getUserName();
        this.password = UserManager.getInstance().getPassword();
        this.userType = user.getUserType();
        updateProfile(callback);
    }

    /**
     * Both "" and null give null; any other text, even " ", is returned unchanged.
     */
    private static String nullIfEmpty(String string) {
        if (string == null) return null;
        if (string.equals("")) return null;
        return string;
    }

    private void updateProfile(RequestCallback<StatusResponse> callback) {
        UpdateUser user = new UpdateUser();
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setDescription(description);
        user.setEmail(email);
        user.setUserName(userName);
        // The location sent is the storm-pin position when the update starts.
        LatLng location = SharedResources.newInstance().getLatLngForStormPins();
        user.setLatitude(location.latitude);
        user.setLongitude(location.longitude);

        // Read before the request is sent, so the callback compares the new values with the login
        // details as they stood before this update.
        final String currentUsername = UserManager.getInstance().getUsername();
        final String currentPassword = UserManager.getInstance().getPassword();

        // On failure the profile response is passed on with the error flag set, and no later step
        // runs.
        new UpdateDetails(user, image, (response, failure) -> {
            if (failure) {
                callback.onComplete(response, true);
            } else if (userType != null && userType == PhaUserType.PHA) {
                // The username comparison ignores case, so "Storm" to "storm" counts as unchanged;
                // a real change calls saveLoginDetails with the email and a null second argument.
                if (userName != null && currentUsername != null && !userName.equalsIgnoreCase(currentUsername)){
                    UserManager.getInstance().saveLoginDetails(email, null);
                }
                // If either password is null, the password step is skipped and the update reports
                // success. Stored "abc" and new "xyz" lead to updatePassword, while equal strings
                // finish here.
                if (password != null && currentPassword != null) {
                    if (password.equals(currentPassword)) {
                        callback.onComplete(response, false);
                    } else {
                        // The password changed, so it is updated with a separate request
                        updatePassword(currentPassword, callback);
                    }
                } else {
                    callback.onComplete(response, false);
                }
            } else {
                callback.onComplete(response, false);
            }
        });
    }

    /**
     * PUTs the old and new passwords to the user's password path. The stored password is replaced
     * only after the server accepts the change, so a failed request leaves it as it was; errors
     * reach the caller with a null response.
     */
    private void updatePassword(String oldPassword, RequestCallback<StatusResponse> callback) {
        UpdatePassword update = new UpdatePassword();
        update.setOldPassword(oldPassword);
        update.setUpdatedPassword(password);
        new AsyncAdapter<>(
                StatusResponse.class,
                "users/" + UserManager.getInstance().getLoggedInUserId() + "/password",
                HttpMethod.PUT, update, (response, errorOccurred) -> {
            if (errorOccurred) {
                callback.onComplete(null, true);
            } else {
                UserManager.getInstance().saveLoginDetails(null, password);
                callback.onComplete(response, false);
            }
        });
    }

    /**
     * POSTs the profile to the user's profile path as multipart/form-data: a "userInfo" part with
     * the serialized UpdateUser and, when an image was given, a "photo" part with that image as
     * PNG.
     */
    private static class UpdateDetails extends AsyncAdapter<StatusResponse> {

        UpdateDetails(UpdateUser user, Bitmap image, RequestCallback<StatusResponse> callback) {
            super(
                    StatusResponse.class,
                    "users/" + UserManager.getInstance().getLoggedInUserId() + "/profile",
                    HttpMethod.POST, generateBody(user, image), callback);
        }

        private static LinkedMultiValueMap<String, Object> generateBody(UpdateUser user, Bitmap image) {

            LinkedMultiValueMap<String, Object> body = new LinkedMultiValueMap<>();

            try {
                body.add("userInfo", AsyncAdapter.createMultipartFromObject(user));
            } catch (JsonProcessingException ignore) {}

            if (image != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.PNG, 100, stream);
                // The filename makes FormHttpMessageConverter send the photo as a file part;
                // ByteArrayResource alone reports none.
                ByteArrayResource byteArrayResource = new ByteArrayResource(stream.toByteArray()) {
                    @Override
                    public String getFilename() throws IllegalStateException {
                        return RandomStringUtils.randomAlphanumeric(7) + ".png";
                    }
                };
                HttpHeaders header = new HttpHeaders();
                header.setContentType(MediaType.IMAGE_PNG);
                body.add("photo", new HttpEntity<>(byteArrayResource, header));
            }

            return body;
        }

        @Override
        public MediaType contentType() {
            return MediaType.MULTIPART_FORM_DATA;
        }

        @Override
        public List<HttpMessageConverter<?>> messageConverters() {
            // Adds the byte-array and form converters to the base list so the multipart map and
            // its PNG part can be written.
            List<HttpMessageConverter<?>> messageConverters = super.messageConverters();
            messageConverters.add(new ByteArrayHttpMessageConverter());
            messageConverters.add(new FormHttpMessageConverter());
            return messageConverters;
        }

    }

    /**
     * Body of the password PUT. Its public getters expose oldPassword and updatedPassword to the
     * serializer, while the setters stay package-private for updatePassword.
     */
    static class UpdatePassword {
        private String oldPassword;
        private String updatedPassword;

        public String getOldPassword() {
            return oldPassword;
        }

        void setOldPassword(String oldPassword) {
            this.oldPassword = oldPassword;
        }

        public String getUpdatedPassword() {
            return updatedPassword;
        }

        void setUpdatedPassword(String updatedPassword) {
            this.updatedPassword = updatedPassword;
        }
    }

}
