// Stand-in for the Osano consent SDK (not served on Maven Central): keeps the user's consent
// choice in preferences on the device; nothing is sent anywhere.
package com.osano.mobile_sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.osano.mobile_sdk.data.model.Category;

import java.util.HashSet;
import java.util.Set;

public class ConsentManager {
    private final SharedPreferences prefs;

    private ConsentManager(Context context) {
        prefs = context.getSharedPreferences("osano_consent", Context.MODE_PRIVATE);
    }

    public boolean hasUserConsented() { return prefs.contains("categories"); }

    public void storeConsent(Set<Category> categories) {
        Set<String> names = new HashSet<>();
        for (Category c : categories) names.add(c.name());
        prefs.edit().putStringSet("categories", names).apply();
    }

    public static class OnConsentStoredListener {
        public void onSuccess(Set<Category> optedInConsents) { }

        public void onFailure(Throwable throwable) { }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) { this.context = context; }

        /**
         * The ids and country code are ignored in this stub, while Osano's SDK uses them to find
         * its consent configuration.
         */
        public Builder setConfigId(String id) { return this; }

        public Builder setCustomerId(String id) { return this; }

        public Builder setCountryCode(String code) { return this; }

        public ConsentManager build() { return new ConsentManager(context); }
    }
}
