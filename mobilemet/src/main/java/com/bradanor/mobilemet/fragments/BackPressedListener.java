/*
 * Callback whose onBackPressed returns a boolean to the code dispatching the back press.
 */
package com.bradanor.mobilemet.fragments;

public interface BackPressedListener {
    boolean onBackPressed();
}
