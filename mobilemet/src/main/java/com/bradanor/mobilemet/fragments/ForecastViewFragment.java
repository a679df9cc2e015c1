package com.bradanor.mobilemet.fragments;

import com.sybemex.forecastsdk.ui.forecast.BSForecastFragment;

/** The forecast page of the tablet layout: the SDK's forecast. */
public class ForecastViewFragment extends BSForecastFragment {
}
