/*
 * Posts a new submission for a mission as a multipart form with three parts: a serialized part
 * holding the user, position and description, a JPEG thumbnail, and the media file. The body is
 * built in full by a static helper before the superclass is constructed. The overridden content
 * type and the extra converters allow the map of parts and the raw thumbnail bytes to be written.
 * NewMissionSubmissions is the object serialized into the missionSubmission part.
 */
package zalrazo.adapters.missions;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.List;
import java.util.UUID;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResource;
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
import zalrazo.media.MediaInfo;
import zalrazo.pha.dto.StatusResponse;

public class MissionSubmissionSubmitAdapter extends AsyncAdapter<StatusResponse> {
    public MissionSubmissionSubmitAdapter(
            UUID missionId,
            MediaInfo mediaInfo,
            UUID userId,
            double latitude,
            double longitude,
            String description,
            RequestCallback<StatusResponse> callback
    ) {
        super(
                StatusResponse.class,
                "applications/" + WeatherAppApplication.getApplicationId() + "/missions/" + missionId + "/submissions",
                HttpMethod.POST,
                generateBody(mediaInfo, userId, latitude, longitude, description),
                callback
        );
    }

    /**
     * Must be static because it runs inside the super call, before the instance exists.
     */
    private static LinkedMultiValueMap<String, Object> generateBody(
            MediaInfo mediaInfo,
            UUID userId,
            double latitude,
            double longitude,
            String description
    ) {
        LinkedMultiValueMap<String, Object> body = new LinkedMultiValueMap<>();

        MissionSubmissionSubmitAdapter.NewMissionSubmissions newMissionSubmissions = new MissionSubmissionSubmitAdapter.NewMissionSubmissions(
                userId,
                latitude,
                longitude,
                description
        );

        // If serialization fails, the exception is swallowed and the form is sent with no
        // missionSubmission part.
        try {
            body.add("missionSubmission", createMultipartFromObject(newMissionSubmissions));
        } catch (JsonProcessingException e) {
            // TODO: handle failed creation better
        }

        HttpHeaders thumbHeaders = new HttpHeaders();
        thumbHeaders.setContentType(MediaType.IMAGE_JPEG);

        // The anonymous subclass exists only so the byte part carries a filename.
        ByteArrayResource thumbnail = new ByteArrayResource(mediaInfo.getThumbnailBytes()) {
            @Override
            public String getFilename() throws IllegalStateException {
                // Drops the last extension from the media name. For example, clip.mp4 gives
                // thumbnailclip.jpg, and photo gives thumbnailphoto.jpg.
                return "thumbnail" + mediaInfo.getMediaName().replaceFirst("[.][^.]+$", "") + ".jpg";
            }
        };

        body.add("mediaThumbnail", new HttpEntity<>(thumbnail, thumbHeaders));

        // The media part points at the file on disk by location, not at its bytes in memory.
        FileSystemResource file = new FileSystemResource(mediaInfo.getMediaLocation());
        HttpHeaders fileHeaders = new HttpHeaders();
        // JPG and PNG use the MediaType constants, while MP4 sets the header by name.
        switch (mediaInfo.getMediaType()) {
            case JPG:
                fileHeaders.setContentType(MediaType.IMAGE_JPEG);
                break;
            case PNG:
                fileHeaders.setContentType(MediaType.IMAGE_PNG);
                break;
            case MP4:
                fileHeaders.set("Content-Type", "video/mp4");
                break;
            // For any other media type, no Content-Type is set on the file part here.
            default:
                break;
        }
        body.add("media", new HttpEntity<>(file, fileHeaders));

        return body;
    }

    /**
     * Marks the request as multipart/form-data, so the map is written as separate form parts.
     */
    @Override
    public MediaType contentType() {
        return MediaType.MULTIPART_FORM_DATA;
    }

    @Override
    public List<HttpMessageConverter<?>> messageConverters() {
        // Adds to the superclass list the byte-array converter for the thumbnail and the form
        // converter for the multipart map.
        List<HttpMessageConverter<?>> messageConverters = super.messageConverters();
        messageConverters.add(new ByteArrayHttpMessageConverter());
        messageConverters.add(new FormHttpMessageConverter());
        return messageConverters;
    }

    /**
     * The fields are boxed Doubles, but the constructor only ever receives autoboxed primitives,
     * so latitude and longitude are never null.
     */
    static class NewMissionSubmissions {
        private final UUID userId;
        private final Double latitude;
        private final Double longitude;
        private final String description;

        NewMissionSubmissions(UUID userId, Double latitude, Double longitude, String description) {
            this.userId = userId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.description = description;
        }

        public UUID getUserId() {
            return userId;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public String getDescription() {
            return description;
        }
    }
}
