/*
 * LinkMovementMethod that logs an analytics event when a touch is released over an http or https
 * link, then lets the standard link handling run unchanged. On ACTION_UP it maps the touch point
 * to a character offset in the TextView's layout and checks for a URLSpan at that offset.
 */
package zalrazo.link;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import zalrazo.util.UserAnalyticsWrapper;

public class ClickAwareLinkMovementMethod extends LinkMovementMethod
{
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
    {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP){
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates by removing the padding and adding
            // the scroll offset, so the offset found matches the character under the finger.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            // Only the first span at the offset is examined. Logging never changes the outcome,
            // because every event still reaches super at the end.
            if (link.length != 0)
            {
                final String url = link[0].getURL();

                if(url.toLowerCase().startsWith("https") ||
                   url.toLowerCase().startsWith("http"))
                {
                    UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.WEB_VIEW_SCREEN, UserAnalyticsWrapper.Event.LOAD_WEB_VIEW_EVENT);
                }
            }

        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
