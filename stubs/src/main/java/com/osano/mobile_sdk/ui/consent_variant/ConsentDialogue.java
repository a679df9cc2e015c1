// Stand-in for the Osano consent SDK (not served on Maven Central): the first consent prompt,
// accept or deny.
package com.osano.mobile_sdk.ui.consent_variant;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.osano.mobile_sdk.ConsentManager;
import com.osano.mobile_sdk.data.model.Category;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public class ConsentDialogue {
    public static class OnConsentResultListener {
        public void onAccept(List<Category> agreedCategories) { }

        public void onDeny() { }
    }

    public static class Builder {
        private final Context context;
        private final ConsentManager manager;
        private String policyLink = "";
        private OnConsentResultListener listener;

        public Builder(Context context, ConsentManager manager) {
            this.context = context;
            this.manager = manager;
        }

        public Builder setDataStoragePolicyLink(String link) {
            policyLink = link;
            return this;
        }

        public Builder setOnConsentResultListener(OnConsentResultListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The fragment manager is ignored and the policy link shows as plain message text in an
         * AlertDialog, not as a dialog fragment through that manager as in Osano's SDK.
         */
        public void showAsDialog(FragmentManager fragmentManager) {
            new AlertDialog.Builder(context).setMessage(policyLink)
                    .setPositiveButton(android.R.string.ok, (d, w) -> {
                        manager.storeConsent(EnumSet.allOf(Category.class));
                        if (listener != null) listener.onAccept(Arrays.asList(Category.values()));
                    })
                    .setNegativeButton(android.R.string.cancel, (d, w) -> {
                        manager.storeConsent(EnumSet.of(Category.ESSENTIAL));
                        if (listener != null) listener.onDeny();
                    }).show();
        }
    }
}
