/*
 * Creates a category in a channel by sending a POST to that channel's categories path as multipart
 * form data. The body has two parts: a "category" part built from the name and instructions, and
 * an "icon" part holding the bitmap encoded as PNG. The constructor works out the path and body
 * before handing them to the AsyncAdapter superclass. The content type and message converter
 * overrides add the byte-array and form converters needed to write those parts.
 */
package zalrazo.adapters.category;

import android.graphics.Bitmap;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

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
import zalrazo.pha.dto.StatusResponse;

public class AddCategoryAdapter extends AsyncAdapter<StatusResponse> {

    /**
     * Carries the fields sent in the "category" part; its setters are package-private, so only
     * code in this package fills it.
     */
    static class NewCategory {
        private String name;
        private String instructions;
        public String getName() {
            return name;
        }
        void setName(String name) {
            this.name = name;
        }
        public String getInstructions() {
            return instructions;
        }
        void setInstructions(String instructions) {
            this.instructions = instructions;
        }
    }

    public AddCategoryAdapter(UUID channelId,
                              final Bitmap icon,
                              String name,
                              String instructions,
                              RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class,
                path(channelId),
                HttpMethod.POST,
                generateBody(name, instructions, icon),
                callback
        );
    }

    private static String path(UUID channelId) {
        // For example, a channel id of 123e4567-e89b-12d3-a456-426614174000 gives
        // "channels/123e4567-e89b-12d3-a456-426614174000/categories".
        return "channels/" + channelId.toString() + "/categories";
    }

    // create the full request body
    private static LinkedMultiValueMap<String, Object> generateBody(final String categoryName, String instructions, final Bitmap icon) {
        NewCategory category = new NewCategory();
        category.setName(categoryName);
        category.setInstructions(instructions);

        LinkedMultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        try {
            // If building this part throws JsonProcessingException, the error is swallowed and the
            // request goes out with only the "icon" part.
            body.add("category", createMultipartFromObject(category));
        }catch (JsonProcessingException e) {
            // no throw
        }

        // convert bitmap to a ByteArrayResource so it is handled by the byte message converter
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The icon must be non-null, or this call throws a NullPointerException. PNG is lossless,
        // so the quality value of 100 has no effect.
        icon.compress(Bitmap.CompressFormat.PNG, 100, stream);

        // add byte array
        ByteArrayResource resource = new ByteArrayResource(stream.toByteArray()){
            // a file name is needed for the resource to be uploaded as a file part
            @Override
            public String getFilename() throws IllegalStateException {
                // Five random characters are drawn on each call, so calling it twice gives two
                // different names, such as "Rain_a1B2c.png" and "Rain_Xy9Q0.png".
                return categoryName + "_" + RandomStringUtils.randomAlphanumeric(5) + ".png";
            }
        };

        HttpHeaders headers = new HttpHeaders();
        // set content type to png
        headers.setContentType(MediaType.IMAGE_PNG);
        // Wrapping the resource in an HttpEntity with its own headers makes this part carry an
        // image/png content type.
        body.add("icon", new HttpEntity<>(resource, headers));
        return body;
    }

    @Override
    public MediaType contentType() {
        return MediaType.MULTIPART_FORM_DATA;
    }

    @Override
    public List<HttpMessageConverter<?>> messageConverters() {
        List<HttpMessageConverter<?>> converters = super.messageConverters();
        // These are added to the list that super returns, so that list must be mutable.
        converters.add(new ByteArrayHttpMessageConverter());
        converters.add(new FormHttpMessageConverter());
        return converters;
    }
}
