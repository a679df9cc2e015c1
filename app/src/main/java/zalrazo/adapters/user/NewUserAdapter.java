/*
 * Registers a new user by POSTing a multipart form to users/new. One part carries the account
 * fields as a serialized NewUser, and the other carries a generated PNG avatar. generateBody runs
 * before the base constructor and reads shared state, the storm-pin location and the application
 * id, at that moment. The contentType and messageConverters overrides let the base adapter write
 * the map as multipart/form-data.
 */
package zalrazo.adapters.user;

import android.graphics.Bitmap;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.maps.model.LatLng;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;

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
import zalrazo.model.user.NewUser;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.util.ImageUtil;

public class NewUserAdapter extends AsyncAdapter<StatusResponse> {

    public NewUserAdapter(String loginName, String password, String email, RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class, "users/new", HttpMethod.POST, generateBody(loginName, password, email), callback);
    }

    /**
     * loginName must hold at least one character, because the avatar text is its first letter
     * upper-cased, so "rain42" gives "R"; an empty name throws StringIndexOutOfBoundsException.
     */
    private static LinkedMultiValueMap<String, Object> generateBody(String loginName, String password, String email) {
        // Default avatar: the first letter of the login name on a random background
        Bitmap image = ImageUtil.imageWithRandomBackgroundColorAndText(1024, loginName.substring(0,1).toUpperCase());
        // The sign-up coordinates are the storm-pin position at the moment the body is built.
        LatLng location = SharedResources.newInstance().getLatLngForStormPins();
        NewUser user = new NewUser();
        user.setLoginName(loginName);
        user.setPassword(password);
        // The display name starts out equal to the login name.
        user.setUserName(loginName);
        user.setEmail(email);
        user.setLatitude(location.latitude);
        user.setLongitude(location.longitude);
        // String.valueOf stores the UUID in its text form; a null id would become the text "null".
        user.setApplicationId(String.valueOf(WeatherAppApplication.getApplicationId()));

        LinkedMultiValueMap<String, Object> body = new LinkedMultiValueMap<>();

        try {
            // createMultipartFromObject turns the NewUser into the "user" part.
            body.add("user", AsyncAdapter.createMultipartFromObject(user));
        } catch (JsonProcessingException ignore) {}

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the bytes.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // ByteArrayResource reports no filename by default. FormHttpMessageConverter writes a part
        // as a file, with a filename in its Content-Disposition, only when the resource has one,
        // so this override supplies a random seven-character name ending in ".png".
        ByteArrayResource byteArrayResource = new ByteArrayResource(stream.toByteArray()) {
            @Override
            public String getFilename() throws IllegalStateException {
                return RandomStringUtils.randomAlphanumeric(7) + ".png";
            }
        };
        HttpHeaders header = new HttpHeaders();
        // The image/png type on this entity becomes the Content-Type of the image part.
        header.setContentType(MediaType.IMAGE_PNG);
        body.add("image", new HttpEntity<>(byteArrayResource, header));

        return body;
    }

    @Override
    public MediaType contentType() {
        return MediaType.MULTIPART_FORM_DATA;
    }

    @Override
    public List<HttpMessageConverter<?>> messageConverters() {
        List<HttpMessageConverter<?>> messageConverters = super.messageConverters();
        // These are appended after the base converters so the map body and its byte-array part can
        // be written; FormHttpMessageConverter handles the MultiValueMap itself.
        messageConverters.add(new ByteArrayHttpMessageConverter());
        messageConverters.add(new FormHttpMessageConverter());
        return messageConverters;
    }

}
