// Stand-in for the RotateLayout library (not served on Maven Central): a frame that turns its
// content by a multiple of 90 degrees; turned a quarter, the content is laid out with width and
// height swapped, so that it fills the frame once turned.
package com.github.rongi.rotate_layout.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RotateLayout extends FrameLayout {
    private int angle;

    /**
     * The angle attribute in attrs is not read, so the content starts unturned, while the library
     * takes its starting angle from XML.
     */
    public RotateLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public int getAngle() { return angle; }

    public void setAngle(int angle) {
        this.angle = ((angle % 360) + 360) % 360;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (angle % 180 == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int x = (right - left - child.getMeasuredWidth()) / 2, y = (bottom - top - child.getMeasuredHeight()) / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            child.setRotation(angle);
        }
    }
}
