/*
 * POSTs an UpdateUser to the logged-in user's profile path as a multipart form with a single
 * "userInfo" part and no photo. It uses the same path and part name as UpdateProfileAdapter's
 * UpdateDetails. The two overrides make the base adapter write the map as multipart/form-data,
 * with the byte-array and form converters added.
 */
package zalrazo.adapters.user;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;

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

public class UpdateUserAdapter extends AsyncAdapter<StatusResponse> {

    public UpdateUserAdapter(UpdateUser user, RequestCallback<StatusResponse> callback) {
        // The caller builds the UpdateUser, so no empty-to-null cleanup or location is applied
        // here, unlike UpdateProfileAdapter.
        super(StatusResponse.class, path(), HttpMethod.POST, generateBody(user), callback);
    }

    private static LinkedMultiValueMap<String, Object> generateBody(UpdateUser user) {
        LinkedMultiValueMap<String, Object> body = new LinkedMultiValueMap<>();

        try {
            body.add("userInfo", AsyncAdapter.createMultipartFromObject(user));
        } catch (JsonProcessingException ignore) {}

        return body;
    }

    private static String path() {
        // The user id is read when the adapter is constructed.
        return "users/" + UserManager.getInstance().getLoggedInUserId() + "/profile";
    }

    @Override
    public List<HttpMessageConverter<?>> messageConverters() {
        List<HttpMessageConverter<?>> messageConverters = super.messageConverters();
        messageConverters.add(new ByteArrayHttpMessageConverter());
        messageConverters.add(new FormHttpMessageConverter());
        return messageConverters;
    }
    @Override
    public MediaType contentType() {
        return MediaType.MULTIPART_FORM_DATA;
    }

}
