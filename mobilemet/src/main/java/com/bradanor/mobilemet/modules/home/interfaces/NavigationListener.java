/*
 * A callback that receives the index of the page picked in navigation.
 */
package com.bradanor.mobilemet.modules.home.interfaces;

public interface NavigationListener {
    void onPageSelected(int index);
}
