/*
 * Draws a white, 20-pixel, anti-aliased stroke arc that starts at the top (270 degrees) and sweeps
 * by the stored angle, clockwise for positive values. Changing the angle through setAngle does not
 * itself request a redraw; the caller has to trigger one.
 */
package com.belnotra.weather.app.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Circle extends View {
    private final Paint paint;
     private float angle;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20f);
        paint.setColor(Color.WHITE);
        angle = 0;


    }
    private static final int START_ANGLE_POINT = 270;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);




        // The arc's bounding square has a side of half the view height. It is centred
        // horizontally, with its centre at one third of the height. For example, a 400x600 view
        // gives left 50, top 50, right 350 and bottom 350.
        int left = getWidth() / 2 - getHeight()/4 ;
        int top = getHeight()/3 - getHeight()/4 ;
        int right =  getWidth() / 2 + getHeight()/4 ;
        int bottom = getHeight()/3 + getHeight()/4 ;


        // Initialize a new RectF instance
        RectF rect = new RectF(left, top, right, bottom);

        canvas.drawArc(rect, START_ANGLE_POINT, angle, false, paint);
    }


    public float getAngle() {
        return angle;
    }
    public void setAngle(float angle) {
        this.angle = angle;
    }


}
