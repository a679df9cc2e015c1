// Stand-in for the Places SDK's prediction type filter (only Places 6.x is served, which lacks it).
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    GEOCODE
}
