/*
 * List adapter showing the current user's messages for this application in a ListView, fetched
 * through an AsyncAdapter GET. load() cancels any request still in flight and starts a new one; on
 * success it swaps in the returned list in reverse order, then refreshes the rows and scrolls to
 * the last one. The caller's callback runs after each completion, success or error, and gets the
 * same response.
 */
package zalrazo.adapters.applicationMessages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.cells.ApplicationMessageCell;
import zalrazo.model.applicationMessages.ApplicationMessageResponse;
import zalrazo.pha.model.application.messages.ApplicationMessage;

public class CurrentUserApplicationMessageListAdapter extends BaseAdapter {
    private final Context context;
    private final ListView listView;
    private List<ApplicationMessage> messages = new ArrayList<>();
    private AsyncAdapter<ApplicationMessageResponse> adapter;

    public CurrentUserApplicationMessageListAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public void load(RequestCallback<ApplicationMessageResponse> callback) {
        if(adapter != null) {
            // A cancelled task reports through onCancelled with isError true, so its lambda skips
            // the list update.
            adapter.cancel(true);
        }

        adapter = new AsyncAdapter<>(
                ApplicationMessageResponse.class,
                "applications/" + WeatherAppApplication.getApplicationId() + "/messages/currentUser",
                (response, isError) -> {
                    // Only a successful response replaces the list; on error the previously shown
                    // messages stay.
                    if(!isError) {
                        messages = response.getContent();
                        Collections.reverse(messages);
                        this.notifyDataSetChanged();
                    }

                    callback.onComplete(response, isError);
                    // Cleared so the next load() finds nothing to cancel.
                    adapter = null;
                });
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // With no rows there is no last index to select; the selection is posted so it runs after
        // the current pass, once the ListView has taken the new count.
        if(messages.isEmpty()) return;
        // Scroll to the newest message
        this.listView.post(() -> this.listView.setSelection(messages.size() - 1));
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when a reload shifts
        // the rows.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ApplicationMessage message = (ApplicationMessage) this.getItem(position);
        // Recycled views are reused; only a missing view inflates a new cell, and the layout's
        // root must be an ApplicationMessageCell for the cast below.
        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            view = inflater.inflate(R.layout.application_message_cell, null);
        }
        final ApplicationMessageCell messageCell = (ApplicationMessageCell) view;
        messageCell.setMessage(message);

        return view;
    }
}
