package com.bradanor.mobilemet.activities;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the screens that need the network. */
public class InternetActivity extends AppCompatActivity {
}
