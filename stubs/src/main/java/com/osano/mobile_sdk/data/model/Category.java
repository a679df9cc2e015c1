// Stand-in for the Osano consent SDK (not served on Maven Central): a consent category.
package com.osano.mobile_sdk.data.model;

public enum Category {
    ESSENTIAL, STORAGE, MARKETING, PERSONALIZATION, ANALYTICS, OPT_OUT
}
