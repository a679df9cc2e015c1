// Stand-in for the RotateLayout library (not served on Maven Central): a frame that turns its
// content by a multiple of 90 degrees.
package com.github.rongi.rotate_layout.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RotateLayout extends FrameLayout {
    private int angle;

    public RotateLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public int getAngle() { return angle; }

    public void setAngle(int angle) {
        this.angle = ((angle % 360) + 360) % 360;
        setRotation(this.angle);
    }
}
