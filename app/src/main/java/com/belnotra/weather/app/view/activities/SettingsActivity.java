/*
 * Configures the home-screen weather widget: unit system, background transparency and location
 * access. A unit choice goes through a DialogPlus list whose clicks land in onItemClick. Both that
 * and the transparency slider save to SharedPrefUtils and then call updateWidget, which broadcasts
 * an update and sets the result again. Every setResult call uses RESULT_OK with the widget id
 * taken from the launching intent, starting in onCreate. onResume and the permission callback
 * decide whether to show the location-sharing button or, once permission is held, to prompt the
 * user to turn on location providers.
 */
package com.belnotra.weather.app.view.activities;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.UnitTypeAdapter;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.util.Utils;

import java.util.Objects;

public class SettingsActivity extends AppCompatActivity implements OnItemClickListener {
    private RelativeLayout relativeLayoutContainer;
    private Button settingsView;
    private LinearLayout layout;
    private SeekBar seekBar;
    private TextView mSettingsPushAlertCheckBoxText;
    private DialogPlus dialogPlus;
    /**
     * The widget being configured; it stays 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID,
     * when the intent has no extras.
     */
    private int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_settings_layout);
        layout = findViewById(R.id.weather_widget_layout);
        mSettingsPushAlertCheckBoxText =  findViewById(R.id.view_settings_push_alerts_checkbox_text);
        int unitType = new SharedPrefUtils(this).getInt("unit_type");
        // unit_type 0 gets the imperial label and any other value the metric one, the same rule
        // onItemClick applies.
        mSettingsPushAlertCheckBoxText.setText(unitType == 0 ? " Unit  (°F, mph, in)"  : "Unit (°C, kph, cm)");
        findViewById(R.id.view_settings_push_alerts_parent).setOnClickListener(v -> changeUnitType());

        seekBar = (SeekBar) findViewById(R.id.progress);
        relativeLayoutContainer = findViewById(R.id.containerLocShare);
        settingsView = findViewById(R.id.buttonLocationSharing);
        settingsView.setOnClickListener(
                view -> requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        WeatherAppConstants.REQUEST_PERMISSION_ACCESS));

        // Alpha from 0 to 255 for the dark background, defaulting to 229 when nothing has been
        // saved.
        int alpha = new SharedPrefUtils(this).getInt("widget_transparency", 229);
        layout.setBackgroundColor(Color.argb(alpha, 10, 10, 10));

        // Converts alpha to the slider's percent scale with integer division: 229*100/255 = 89.
        seekBar.setProgress(alpha*100/255);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
                // Live preview only; nothing is saved until the thumb is released.
                layout.setBackgroundColor(Color.argb(255*progressChanged/100, 10, 10, 10));
            }

            public void onStartTrackingTouch(SeekBar seekBar) { }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts percent back to alpha, again truncating: 89 becomes 255*89/100 = 226,
                // so a release without moving saves a lower value than the 229 default. 100 gives
                // a fully opaque 255, and 0 gives 0.
                new SharedPrefUtils(SettingsActivity.this).putInt("widget_transparency",255*seekBar.getProgress()/100);
                updateWidget();
            }
        });

        // Find the widget id from the intent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        Intent resultValue = new Intent(this, WeatherWidgetActivity.class);
        // The widget id is passed as a single int.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // A widget host treats a configuration activity that ends without RESULT_OK and the widget
        // id as cancelled. Setting the result here means leaving with back still keeps the widget.
        setResult(RESULT_OK, resultValue);

    }

    private void updateWidget() {
        // Two intents: the action-tagged one is broadcast to WeatherWidgetActivity, and the other
        // only refreshes the activity result with the widget id.
        final Intent fullScreen = new Intent(this, WeatherWidgetActivity.class);
        final Intent intent = new Intent(this, WeatherWidgetActivity.class);
        intent.setAction("android.intent.action.WIDGETUPDATED");
        sendBroadcast(intent);
        fullScreen.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, fullScreen);
    }

    private void changeUnitType() {
        // Acts as a toggle. onItemClick dismisses the dialog without clearing dialogPlus, so that
        // dialog fails isShowing and the next tap builds a new one from the currently saved unit.
        if (dialogPlus != null && dialogPlus.isShowing()) {
            dialogPlus.dismiss();
            dialogPlus = null;
        } else {
            final int unitType = new SharedPrefUtils(this).getInt("unit_type");

            // The adapter is built with the saved unit and the label view, and it also serves as
            // the dialog's click listener.
            UnitTypeAdapter unitTypeAdapter = new UnitTypeAdapter(this, unitType, mSettingsPushAlertCheckBoxText);
            dialogPlus = DialogPlus.newDialog(Objects.requireNonNull(this))
                    .setAdapter(unitTypeAdapter)
                    .setExpanded(false)
                    .setCancelable(true)
                    .setGravity(Gravity.CENTER)
                    .setMargin(170, 0, 170, 0)
                    .setOnItemClickListener(this)
                    .setOnClickListener(unitTypeAdapter)
                    .setHeader(R.layout.unit_type_header)
                    .create();
            dialogPlus.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without location permission the container with the sharing button is shown. With
        // permission it is hidden and the provider check runs on every resume.
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(this),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            relativeLayoutContainer.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutContainer.setVisibility(View.GONE);
            showLocationEnableDialogToUser();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WeatherAppConstants.REQUEST_PERMISSION_ACCESS:
                // An empty result array means the request was interrupted, so nothing changes.
                if (grantResults.length == 0) {
                    break;
                }
                // A grant hides the button and goes on to the provider check. A denial with no
                // rationale to show, as after a "don't ask again" denial, opens this app's system
                // settings page instead, since the permission dialog can no longer appear.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    relativeLayoutContainer.setVisibility(View.INVISIBLE);
                    showLocationEnableDialogToUser();
                } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED &&
                        !Objects.requireNonNull(this).shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // User has deny from permission dialog
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
                break;
        }
    }

    public void showLocationEnableDialogToUser() {
        // Prompts only when the permission is held but no location provider is enabled; if either
        // condition fails, no dialog is shown.
        if (!Utils.isLocationProviderEnabled(this) && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {
            WeatherUtility.showDialog(this, getResources().getString(R.string.enable_gps_title),
                    getResources().getString(R.string.enable_gps_dialog),
                    getResources().getString(R.string.open_location_settings)
                    , getResources().getString(R.string.cancel), new WeatherUtility.LocalDialogListener() {
                        @Override
                        public void onPositive() {
                            // Opens the system location settings and also pushes a widget update.
                            enableLocationSettings();
                            updateWidget();
                        }

                        @Override
                        public void onNegative() {
                            // Cancelling reads the widget id from the intent again and sets the
                            // same RESULT_OK result as onCreate, so the widget is still kept.
                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                            }
                            Intent resultValue = new Intent(SettingsActivity.this, WeatherWidgetActivity.class);
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                            setResult(RESULT_OK, resultValue);
                        }
                    });
        }
    }

    private void enableLocationSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(settingsIntent);
    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
        // DialogPlus counts rows below its header: the header gives -1, positions 0 and 1 store unit_type 0 and 1.
        if (position < 0) {
            return;
        }
        // The row index is stored as unit_type without any translation.
        new SharedPrefUtils(this).putInt("unit_type", position);
        // position == 0 matches unit_type 0, the same mapping onCreate uses for its label.
        mSettingsPushAlertCheckBoxText.setText(position == 0 ? " Unit  (°F, mph, in)" :"Unit (°C, kph, cm)");
        updateWidget();
        dialogPlus.dismiss();
    }
}
