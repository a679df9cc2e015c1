/*
 * Callback invoked when the full-screen player's animated dismissal ends or is cancelled.
 */
package com.bradanor.mobilemet.views.rss;

public interface FullScreenPlayerListener
{
    void onDismiss();
}
