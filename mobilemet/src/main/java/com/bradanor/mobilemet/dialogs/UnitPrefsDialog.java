/*
 * Lists every constant of the forecast SDK's units enum by its constant name, checks the unit
 * currently set, and sets the tapped one before closing.
 */
package com.bradanor.mobilemet.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bradanor.mobilemet.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;

/** Chooses the forecast units. */
public class UnitPrefsDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaronForecast.BSForecastUnits[] units = BaronForecast.BSForecastUnits.values();
        String[] names = new String[units.length];
        // The raw enum constant names are shown as labels, with no localisation.
        for (int i = 0; i < units.length; i++) names[i] = units[i].name();
        return new AlertDialog.Builder(requireContext(), R.style.AlertDialog).setTitle(R.string.unitsTitle)
                .setSingleChoiceItems(names, BaronForecast.getInstance().getUnits().ordinal(), (d, which) -> {
                    BaronForecast.getInstance().setUnits(units[which]);
                    d.dismiss();
                }).create();
    }
}
