// Stand-in for AwesomeValidation (not served). The app adds no rules, so validate() passes.
package com.basgeekball.awesomevalidation;

import android.content.Context;

public class AwesomeValidation {

    public AwesomeValidation(ValidationStyle style) {
    }

    public void setContext(Context context) {
    }

    /** True when every added rule holds; no rules means valid. */
    public boolean validate() {
        // The library checks each added rule and shows its error text.
        return true;
    }
}
