/*
 * A concrete class whose dialogClosed does nothing, so only a subclass that overrides it reacts.
 */
package com.bradanor.mobilemet.dialogs;

/** Told when a settings dialog closes. */
public class DialogDelegate {
    public void dialogClosed() {
    }
}
