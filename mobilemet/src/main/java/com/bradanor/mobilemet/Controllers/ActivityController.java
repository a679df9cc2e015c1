/*
 * Lifecycle hooks, stop, pause and resume, that an implementing helper handles.
 */
package com.bradanor.mobilemet.Controllers;

/** A helper that follows its activity's lifecycle. */
public interface ActivityController {
    void onStop();

    void onPause();

    void onResume();
}
