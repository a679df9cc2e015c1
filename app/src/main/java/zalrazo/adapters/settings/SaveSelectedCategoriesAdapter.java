/*
 * Writes the user's category selections with a PUT to the same settings path that the load adapter
 * reads. The constructor encodes the map into a fresh SelectedChannels before the base constructor
 * runs, and the callback receives the server's StatusResponse.
 */
package zalrazo.adapters.settings;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.managers.UserManager;
import zalrazo.pha.dto.StatusResponse;

public class SaveSelectedCategoriesAdapter extends AsyncAdapter<StatusResponse> {

    public SaveSelectedCategoriesAdapter(Map<String, Boolean> channels, RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class, formatPath(), HttpMethod.PUT, createChannelsFromMap(channels), callback);
    }

    private static String formatPath() {
        return "users/" + UserManager.getInstance().getLoggedInUserId() + "/settings/1";
    }

    private static SelectedChannels createChannelsFromMap(Map<String, Boolean> channels) {
        SelectedChannels selectedChannels = new SelectedChannels();
        selectedChannels.saveCategories(channels);
        return selectedChannels;
    }

    static class SelectedChannels {

        private byte[] settingValue;

        private final ObjectMapper objectMapper = new ObjectMapper();

        /**
         * Under default Jackson bean rules only this public getter is written out; objectMapper
         * has no getter and is not part of the body.
         */
        public byte[] getSettingValue() {
            return settingValue;
        }

        void setSettingValue(byte[] settingValue) {
            this.settingValue = settingValue;
        }

        void saveCategories(Map<String, Boolean> categories) {
            try {
                // A map such as {news=true, sport=false} becomes the bytes of
                // {"news":true,"sport":false}, which a Jackson serializer then writes as base64
                // text in the body.
                setSettingValue(objectMapper.writeValueAsBytes(categories));
            } catch (JsonProcessingException ignore) {}
        }
    }

}
