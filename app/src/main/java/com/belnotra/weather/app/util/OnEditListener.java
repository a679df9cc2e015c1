/*
 * Callbacks for a search box: text changes, focus, clearing and back presses.
 */
package com.belnotra.weather.app.util;

public interface OnEditListener
{
    void onTextChangeListener(String searchText);
    void onSearchBoxFoucusListener();

    void onSearchBoxClear();
    void onBackPressed();
}
