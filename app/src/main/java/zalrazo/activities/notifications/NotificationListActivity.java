/*
 * Lists the logged-in user's notifications. The screen view is logged for analytics, then a
 * NotificationListAdapter built with the current user id backs the ListView and calls back when
 * its load finishes, which hides the spinner.
 */
package zalrazo.activities.notifications;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.belnotra.weather.app.R;

import zalrazo.activities.BaseAdActivity;
import zalrazo.adapters.notifications.NotificationListAdapter;
import zalrazo.managers.UserManager;
import zalrazo.util.UserAnalyticsWrapper;

public class NotificationListActivity extends BaseAdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.NOTIFICATIONS);

        setContentView(R.layout.activity_notification_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ListView notificationList = findViewById(R.id.notificationList);
        ProgressBar loadingProgressBar = findViewById(R.id.loadingProgressBar);
        notificationList.setAdapter(new NotificationListAdapter(this, UserManager.getInstance().getLoggedInUserId(), (results, success) -> {
            // The spinner is hidden whether or not the load succeeded, and the results themselves
            // are not used here.
            loadingProgressBar.setVisibility(View.GONE);
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen, not only the Up arrow.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
