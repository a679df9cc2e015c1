/*
 * Builds a button from a notification action. The constructor that takes an action stores it, and
 * init() then sets wrap-content size, the action's title as white text, and a red or green
 * background depending on whether the action is destructive. The other constructors, used when the
 * button is created from code or XML without an action, leave the action null, so init() returns
 * early and the button keeps its default look.
 */
package zalrazo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.belnotra.weather.app.R;

import zalrazo.pha.dynamo.notifications.NotificationAction;

public class ActionButton
        extends AppCompatButton {

    /**
     * Null whenever a constructor without an action was used, and final, so an action cannot be
     * attached afterwards.
     */
    private final NotificationAction action;

    public ActionButton(Context context, NotificationAction action) {
        super(context);

        this.action = action;
        init();
    }

    public ActionButton(Context context) {
        super(context);
        this.action = null;
        init();
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.action = null;
        init();
    }

    public ActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.action = null;
        init();
    }

    private void init() {
        // Needed because the constructors without an action still call init(); without this guard,
        // getActionTitle() would be called on null.
        if (action == null) {
            return;
        }

        // These are LinearLayout params, so the wrap-content sizing applies when the button is
        // placed in a LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                      LinearLayout.LayoutParams.WRAP_CONTENT));
        setText(action.getActionTitle());
        setTextColor(ContextCompat.getColor(getContext(), R.color.whiteColor));
        if (action.isDestructive()) {
            setBackgroundResource(R.drawable.notification_button_red);
        }
        else {
            setBackgroundResource(R.drawable.notification_button_green);
        }
    }

    public NotificationAction getAction() {
        return action;
    }
}
