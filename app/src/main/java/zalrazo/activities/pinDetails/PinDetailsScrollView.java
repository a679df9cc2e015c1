/*
 * A scroll view that declines any touch sequence beginning in its left third or its top 80dp, so
 * those drags do not scroll it; all four constructors share the same scroll-bar setup.
 */
package zalrazo.activities.pinDetails;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;

public class PinDetailsScrollView extends ScrollView {

    public PinDetailsScrollView(Context context) {
        super(context);
        this.init();
    }

    public PinDetailsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public PinDetailsScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PinDetailsScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    private void init() {
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch is tested: returning false on ACTION_DOWN means the rest of that
        // gesture is not delivered here, and all later events go to the normal ScrollView
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Drags that start in the first third of the width are ignored
            if(event.getX() < this.getWidth() * 0.333) {
                return false;
            }
            // Drags that start within the top 80dp are ignored as well
            if(event.getY() - this.pxFromDp() < 0) {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Converts the fixed 80dp band to pixels; at a density of 3.0 it returns 240.
     */
    private float pxFromDp() {
        final float scale = this.getResources().getDisplayMetrics().density;
        return 80 * scale;
    }
}
