// Stand-in for the Osano consent SDK (not served on Maven Central): the storage preference
// dialog, a plain list of categories to opt into.
package com.osano.mobile_sdk.ui.consent_categories;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.osano.mobile_sdk.ConsentManager;
import com.osano.mobile_sdk.data.model.Category;

import java.util.HashSet;
import java.util.Set;

public class StoragePreferenceDialogue {
    public static class Builder {
        private final Context context;
        private final ConsentManager manager;
        private ConsentManager.OnConsentStoredListener listener;

        public Builder(Context context, ConsentManager manager) {
            this.context = context;
            this.manager = manager;
        }

        public Builder setOnConsentStoredListener(ConsentManager.OnConsentStoredListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The fragment manager is ignored: the categories show as a plain AlertDialog, not as a
         * dialog fragment through that manager as in Osano's SDK.
         */
        public void showAsDialog(FragmentManager fragmentManager) {
            Category[] all = Category.values();
            String[] names = new String[all.length];
            boolean[] checked = new boolean[all.length];
            for (int i = 0; i < all.length; i++) names[i] = all[i].name();
            new AlertDialog.Builder(context).setMultiChoiceItems(names, checked, (d, i, on) -> checked[i] = on)
                    .setPositiveButton(android.R.string.ok, (d, w) -> {
                        Set<Category> chosen = new HashSet<>();
                        for (int i = 0; i < all.length; i++) if (checked[i]) chosen.add(all[i]);
                        manager.storeConsent(chosen);
                        if (listener != null) listener.onSuccess(chosen);
                    }).show();
        }
    }
}
