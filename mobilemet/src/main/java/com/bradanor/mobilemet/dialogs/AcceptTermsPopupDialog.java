/*
 * Checks a flag in the settings preferences to decide whether the terms dialog is needed, and
 * reuses an instance already shown under its tag. Tapping accept sets the flag and then notifies
 * an optional listener. The dialog is not cancelable, so back presses and outside taps leave it
 * open.
 */
package com.bradanor.mobilemet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bradanor.mobilemet.R;

/** The terms of use; shown until accepted once, and accepting is the only way on. */
public class AcceptTermsPopupDialog extends DialogFragment {
    public interface AcceptedListener {
        void onAccepted();
    }

    /**
     * Preference key read by showIfNeeded and written on accept; the same key must be used in both
     * places.
     */
    static final String ACCEPTED = "termsAccepted";
    /**
     * Not restored after recreation. A dialog found again by its tag has no listener until
     * setAcceptedListener is called on it.
     */
    private AcceptedListener acceptedListener;

    /** Shows the dialog when the terms were never accepted; null otherwise. */
    public static AcceptTermsPopupDialog showIfNeeded(AppCompatActivity activity, FragmentManager fragmentManager) {
        if (activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(ACCEPTED, false)) return null;
        // The tag lookup finds a dialog the fragment manager restored, for example after rotation,
        // so a second copy is not stacked on top.
        AcceptTermsPopupDialog dialog = (AcceptTermsPopupDialog) fragmentManager.findFragmentByTag("accept_terms");
        if (dialog == null) {
            dialog = new AcceptTermsPopupDialog();
            // Set before show, so back presses and outside taps cannot dismiss it.
            dialog.setCancelable(false);
            dialog.show(fragmentManager, "accept_terms");
        }
        return dialog;
    }

    public void setAcceptedListener(AcceptedListener listener) { acceptedListener = listener; }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext(), R.style.AlertDialog).setTitle(R.string.termsTitle).setMessage(R.string.termsMessage)
                .setPositiveButton(R.string.accept, (d, w) -> {
                    // The flag is written before the listener runs, so a listener that calls
                    // showIfNeeded again gets null.
                    requireContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean(ACCEPTED, true).apply();
                    if (acceptedListener != null) acceptedListener.onAccepted();
                }).create();
    }
}
