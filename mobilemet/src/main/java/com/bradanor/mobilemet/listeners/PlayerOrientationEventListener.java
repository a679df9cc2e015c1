/*
 * Extends the platform orientation listener with a mapping from degrees to quarter turns, plus
 * fields where subclasses keep the last angle and when it changed.
 */
package com.bradanor.mobilemet.listeners;

import android.content.Context;
import android.view.OrientationEventListener;

/** Orientation changes snapped to quarter turns, with the last one kept. */
public abstract class PlayerOrientationEventListener extends OrientationEventListener {
    /**
     * Starts at 360, the value getAngle returns for upright.
     */
    protected int lastAngle = 360;
    protected long lastOrientationTime = 0;

    public PlayerOrientationEventListener(Context context, int rate) { super(context, rate); }

    /** 90, 180, 270 or 360 for the nearest quarter turn of a 0-359 orientation. */
    public int getAngle(int orientation) {
        // Adding 45 before integer division rounds to the nearest quarter: 44 gives 0 and so 360,
        // 45 gives 90, and 350 gives 360.
        int angle = ((orientation + 45) / 90) * 90;
        return angle == 0 ? 360 : angle;
    }
}
