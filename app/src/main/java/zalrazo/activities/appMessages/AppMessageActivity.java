/*
 * Shows the current user's application messages in a list, lets them send new ones, and refreshes
 * the list every 30 seconds while the screen is open. onCreate wires up the list adapter and the
 * send button, then runs a first load. Only when that load calls back does startTimer begin
 * polling through the same adapter. Sending goes through sentApplicationMessage, which reloads the
 * list on success. onDestroy cancels the polling timer and restarts the notification timer through
 * NotificationUtil.
 */
package zalrazo.activities.appMessages;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotra.weather.app.R;

import java.util.Timer;
import java.util.TimerTask;

import zalrazo.activities.BaseAdActivity;
import zalrazo.adapters.applicationMessages.CurrentUserApplicationMessageListAdapter;
import zalrazo.adapters.applicationMessages.NewApplicationMessageAdapter;
import zalrazo.notifications.NotificationUtil;
import zalrazo.util.AlertUtils;

public class AppMessageActivity extends BaseAdActivity {

    /**
     * Polling period in milliseconds: 30000 ms gives one reload every 30 seconds.
     */
    private static final int POLL_RATE = 30000;

    /**
     * The first load, each poll and the reload after a send all use this adapter, so they all fill
     * the same list.
     */
    private CurrentUserApplicationMessageListAdapter applicationMessageListAdapter;
    private Timer pollingTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_message);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ListView listView = (ListView) findViewById(R.id.applicationMessagesList);
        applicationMessageListAdapter = new CurrentUserApplicationMessageListAdapter(this, listView);
        listView.setAdapter(applicationMessageListAdapter);

        Button chatSendButton = (Button) findViewById(R.id.chatSendButton);
        // Blank input is ignored. Otherwise the field is cleared as soon as the send starts,
        // before any response, and the error path in sentApplicationMessage puts the text back.
        chatSendButton.setOnClickListener(view -> {
            EditText editText = (EditText) findViewById(R.id.chatMessageTextField);
            if (TextUtils.isEmpty(editText.getText())) {
                return;
            }
            sentApplicationMessage(editText.getText().toString());
            editText.getText().clear();
        });

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        progressBar.setVisibility(View.VISIBLE);

        // The spinner hides and polling starts only after the first load calls back, and this
        // happens whether or not that load failed. A screen already gone by then starts no polling.
        applicationMessageListAdapter.load((manager, fetchError) -> {
            progressBar.setVisibility(View.GONE);
            if (!isDestroyed()) {
                startTimer();
            }
        });
    }

    private void startTimer() {
        // Cancelling any earlier timer keeps at most one polling timer alive if this method runs
        // again.
        if (pollingTimer != null) {
            pollingTimer.cancel();
        }
        pollingTimer = new Timer();
        // With a delay of 0 the first poll runs at once and then repeats every POLL_RATE ms. The
        // callback is empty, so a poll changes nothing on screen beyond what the adapter itself
        // does.
        pollingTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                applicationMessageListAdapter.load((manager, fetchError) -> {

                });
            }
        }, 0, POLL_RATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling so no more loads are scheduled after the screen is gone; the notification
        // timer is restarted afterwards.
        if (pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer = null;
        }
        NotificationUtil.getInstance().startNotificationTimer();
    }

    private void sentApplicationMessage(String message) {
        MaterialDialog progressDialog = AlertUtils.showProgressDialog(this, getString(R.string.loading)).show();
        // On error the dialog hides, and the message goes back into the field to be sent again. On
        // success the list is reloaded first, and the dialog hides when that reload returns.
        new NewApplicationMessageAdapter(message, (applicationMessageResponse, error) -> {
            if (error) {
                progressDialog.hide();
                ((EditText) findViewById(R.id.chatMessageTextField)).setText(message);
                AlertUtils.toast(R.string.unknown_error_body).show();
            } else {
                applicationMessageListAdapter.load((applicationMessageResponses, e) -> progressDialog.hide());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
