/*
 * Sets up a drawer toggle on a toolbar that shows a custom up icon instead of the drawer indicator
 * and leaves the drawer unlocked so it can be opened and closed. syncState() at the end makes the
 * toolbar icon match the drawer state straight after construction.
 */
package zalrazo.views;

import android.app.Activity;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belnotra.weather.app.R;

public class CarterroActionDrawerToggle
        extends ActionBarDrawerToggle {

    public CarterroActionDrawerToggle(Activity activity,
                              DrawerLayout drawerLayout,
                              Toolbar toolbar,
                              @StringRes int openDrawerContentDescRes,
                              @StringRes int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);

        // Because the drawer indicator is turned off, the home-as-up drawable set next is the icon
        // the toolbar shows.
        setDrawerIndicatorEnabled(false);
        setHomeAsUpIndicator(R.drawable.app_home_up);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        syncState();
    }
}
