// Stand-in for the SlidingMenu library (not served on Maven Central): the menu view lies over the
// left part of the activity's content and is shown or hidden by toggle(); no drag gestures, shadow or fade.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_CONTENT = 1;

    private View menu;
    private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    public SlidingMenu(Context context) { super(context); }

    public void setMenu(int layoutRes) {
        menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        menu.setVisibility(GONE);
        menu.setClickable(true);
    }

    /** Moves the activity's content into this frame, with the menu above it. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeView(child);
            addView(child);
        }
        addView(menu, new LayoutParams(behindWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setShadowWidthRes(int res) { }

    public void setShadowDrawable(int res) { }

    public void setBehindWidthRes(int res) { setBehindWidth(getResources().getDimensionPixelSize(res)); }

    public void setBehindWidth(int width) {
        behindWidth = width;
        if (menu != null && menu.getLayoutParams() != null) {
            menu.getLayoutParams().width = width;
            menu.requestLayout();
        }
    }

    public void setFadeDegree(float degree) { }

    public void setTouchmodeMarginThreshold(int threshold) { }

    public boolean isMenuShowing() { return menu.getVisibility() == VISIBLE; }

    /**
     * Flips visibility at once; the library slides the content aside with an animation.
     */
    public void toggle() {
        menu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
    }
}
