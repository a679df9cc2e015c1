package com.sybemex.forecastsdk.core;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the SDK's and the app's full-screen activities. */
public class BaseActivity extends AppCompatActivity {
}
