/*
 * Lists the note-bar modes from a string array as single choices, with the application's current
 * mode checked. A tap saves that index as the new mode and dismisses the dialog. Every dismissal,
 * whether by a tap or by cancelling, then reaches the delegate.
 */
package com.bradanor.mobilemet.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;

/** Turns the temperature notification on (mode 0) or off (mode 1). */
public class NoteBarPrefsDialog extends DialogFragment {
    /**
     * A public field that is not saved with the fragment, so after recreation it is null until it
     * is set again.
     */
    public DialogDelegate delegate;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Used as the checked index, so the stored mode must index into note_bar_modes.
        int mode = SybeMexApplication.getInstance().getNoteBarTempMode();
        return new AlertDialog.Builder(requireContext(), R.style.AlertDialog).setTitle(R.string.noteBarTitle)
                .setSingleChoiceItems(R.array.note_bar_modes, mode, (d, which) -> {
                    SybeMexApplication.getInstance().setNoteBarTempMode(which);
                    d.dismiss();
                }).create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal on every route out, including cancel, so the delegate also
        // hears when nothing changed.
        if (delegate != null) delegate.dialogClosed();
    }
}
