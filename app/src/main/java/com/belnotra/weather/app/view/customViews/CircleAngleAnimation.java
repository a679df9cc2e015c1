/*
 * Animates a Circle's sweep from the angle it held when the animation was constructed to a target
 * angle, writing each interpolated value into the view.
 */
package com.belnotra.weather.app.view.customViews;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the sweep angle of a {@link Circle}.
 */
public class CircleAngleAnimation extends Animation {

    private final Circle circle;

    private final float oldAngle;
    private final float newAngle;

    public CircleAngleAnimation(Circle circle, int newAngle) {
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // This is a linear blend: going from 90 to 270, an interpolatedTime of 0.5 gives 180.
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);

        circle.setAngle(angle);
        circle.requestLayout();
    }

}
