/*
 * Fetches the logged-in user's category selections and turns them into a map from category name to
 * on/off flag. The response is read into SelectedChannels, whose settingValue holds the bytes of a
 * JSON object, and categoryStatus parses those bytes again on each call. The path must stay equal
 * to the one SaveSelectedCategoriesAdapter writes to, since both classes share this setting.
 */
package zalrazo.adapters.settings;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.managers.UserManager;

class LoadSelectedCategoriesAdapter extends AsyncAdapter<LoadSelectedCategoriesAdapter.SelectedChannels> {

    public LoadSelectedCategoriesAdapter(RequestCallback<SelectedChannels> callback) {
        super(SelectedChannels.class, formatPath(), callback);
    }

    private static String formatPath() {
        // The user id is read once, when the adapter is constructed.
        return "users/" + UserManager.getInstance().getLoggedInUserId() + "/settings/1";
    }

    static class SelectedChannels {

        private byte[] settingValue;

        private final ObjectMapper objectMapper = new ObjectMapper();

        byte[] getSettingValue() {
            // A missing value becomes an empty array, which Jackson rejects as having no content,
            // so categoryStatus returns an empty map.
            if (settingValue == null){
                settingValue = new byte[0];
            }
            return settingValue;
        }

        public void setSettingValue(byte[] settingValue) {
            this.settingValue = settingValue;
        }

        public Map<String, Boolean> categoryStatus(){
            Map<String, Boolean> result;
            try {
                result = objectMapper.readValue(getSettingValue(), new TypeReference<HashMap<String, Boolean>>(){});
            } catch (IOException e) {
                return Collections.emptyMap();
            }
            HashMap<String, Boolean> copy = new HashMap<>();
            for (String s : result.keySet()) {
                // requireNonNull makes a JSON null flag, as in {"news":null}, throw
                // NullPointerException here, outside the IOException handler.
                copy.put(s, Objects.requireNonNull(result.get(s)));
            }
            return copy;
        }

    }

}
