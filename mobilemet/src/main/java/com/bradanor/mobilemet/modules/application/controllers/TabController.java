/*
 * Routes tab and popup-message requests to one registered handler, holding the latest request
 * while paused and delivering it on unpause. Registering a handler always pauses the controller,
 * so unpause must follow before requests reach the handler directly. The cookie methods let only
 * the most recently issued tab-host cookie pass the check. load and save persist the active tab
 * name and tab index in private preferences.
 */
package com.bradanor.mobilemet.modules.application.controllers;

import android.content.Context;
import android.content.SharedPreferences;

public class TabController {
    public interface OnTabRequestHandler {
        void onTabRequested(TabType tab);
        void onPopupMessageRequested(int message);
    }

    public enum TabType {
        STD_MAP, STD_ALERTS, STD_WEB, STD_EXTWEB, STD_TILES, STD_RSS, STD_MEDIA, STD_UGC, STD_RSS_ARTICLE, STD_TWITTER, STD_FORECAST, STD_EXTAPP
    }

    private String activeTab;
    private int tabIndex;
    private TabType requestedTab = null;
    private OnTabRequestHandler tabRequestHandler = null;
    private boolean paused = true;
    /**
     * Zero means no cookie yet; getTabHostCookie pre-increments, so issued cookies start at 1.
     */
    private int tabHostCookie = 0;
    /**
     * -1 marks no pending message, so a message value of -1 cannot be queued.
     */
    private int pendingPopupMessage = -1;

    /**
     * Adopts the first cookie while none is set; afterwards only the latest issued value matches,
     * e.g. after two getTabHostCookie calls, 2 passes and 1 fails.
     */
    public boolean checkTabHostCookie(int cookie) {
        if (tabHostCookie == 0) {
            tabHostCookie = cookie;
            return true;
        }
        return cookie == tabHostCookie;
    }

    public void clearRequestedTab() {
        requestedTab = null;
    }

    public int getTabHostCookie() {
        return ++tabHostCookie;
    }

    public boolean isTabHostRunning() {
        return tabRequestHandler != null;
    }

    public void load(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tabcontroller_settings", Context.MODE_PRIVATE);
        activeTab = settings.getString("active-tab", TabType.STD_FORECAST.toString());
        tabIndex = settings.getInt("tabIndex", -1);
    }

    public void pause() {
        paused = true;
    }

    public boolean requestPopupMessage(int message) {
        if (!isTabHostRunning() || paused || tabRequestHandler == null) {
            pendingPopupMessage = message;
            return false;
        }

        tabRequestHandler.onPopupMessageRequested(message);
        return true;
    }

    public boolean requestTab(TabType tab) {
        // With no handler the request is refused and not stored, unlike a paused request.
        if (tabRequestHandler == null) return false;

        if (paused) {
            requestedTab = tab;
        } else {
            tabRequestHandler.onTabRequested(tab);
        }

        return true;
    }

    public void save(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tabcontroller_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("active-tab", activeTab);
        editor.putInt("tabIndex", tabIndex);
        editor.apply();
    }

    public void setTabRequestHandler(OnTabRequestHandler handler) {
        tabRequestHandler = handler;
        // A new handler starts paused, so requests are held until unpause.
        paused = true;
    }

    public void unpause() {
        paused = false;

        // requestTab runs after paused is cleared, so a held tab goes straight to the handler.
        if (requestedTab != null) {
            requestTab(requestedTab);
            requestedTab = null;
        }

        if (pendingPopupMessage != -1) {
            requestPopupMessage(pendingPopupMessage);
            pendingPopupMessage = -1;
        }
    }
}
