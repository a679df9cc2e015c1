/*
 * Callback for a tap on a news row's image, given the tapped row's holder.
 */
package com.bradanor.mobilemet.views.rss;

public interface NewsAdapterListener
{
    void onItemClick(NewsHolder holder);
}
