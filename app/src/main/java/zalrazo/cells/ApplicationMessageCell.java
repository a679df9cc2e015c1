/*
 * Shows one chat-style application message in whichever of two text views matches who sent it.
 * Both views are looked up by id inside the inflated cell, and each call first hides them both.
 * Because of that, a reused cell never keeps the previous message.
 */
package zalrazo.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnotra.weather.app.R;

import zalrazo.pha.model.application.messages.ApplicationMessage;

public class ApplicationMessageCell extends FrameLayout {

    public ApplicationMessageCell(final Context context) {
        super(context);
    }

    public ApplicationMessageCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplicationMessageCell(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ApplicationMessageCell(final Context context, final AttributeSet attrs, final int defStyleAttr,
        final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Needs a layout containing currentUserTextView and otherUserTextView. Messages from the user
     * fill the first view, messages from the application fill the second, and any other direction
     * leaves both hidden.
     */
    public void setMessage(final ApplicationMessage message) {
        final TextView currentUserTextView = (TextView) findViewById(R.id.currentUserTextView);
        final TextView otherUserTextView = (TextView) findViewById(R.id.otherUserTextView);
        currentUserTextView.setVisibility(View.GONE);
        otherUserTextView.setVisibility(View.GONE);

        switch (message.getMessageDirection()) {
            case FROM_USER:
                currentUserTextView.setText(message.getMessage());
                currentUserTextView.setVisibility(View.VISIBLE);
                break;
            case FROM_APPLICATION:
                otherUserTextView.setText(message.getMessage());
                otherUserTextView.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }
}
