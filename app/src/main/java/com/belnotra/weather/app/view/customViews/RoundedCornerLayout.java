/*
 * Clips a FrameLayout's content to a rounded rectangle. Each draw renders the whole layout into an
 * offscreen bitmap, erases the corners using a cached alpha mask, then copies the result onto the
 * real canvas. The mask depends only on the canvas size and on the 40 dp corner radius, which is
 * converted to pixels once at construction.
 */
package com.belnotra.weather.app.view.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * A layout whose content is drawn with rounded corners.
 */
public class RoundedCornerLayout extends FrameLayout {

    private static final float CORNER_RADIUS = 40.0f;
    private float cornerRadius;
    private Paint maskPaint;
    private Paint paint;
    private Bitmap maskBitmap;

    public RoundedCornerLayout(Context context) {
        super(context);
        init(context);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Converts the radius to pixels for the current screen, so 40 dp at a display density of
        // 2.0 gives 80 px.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS,  context.getResources().getDisplayMetrics());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The mask is drawn with the CLEAR transfer mode so that it erases pixels from the layer
        // instead of painting onto it.
        maskPaint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
        // ViewGroups skip their own drawing by default. Clearing that flag keeps the overridden
        // draw in the drawing path.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new full-size ARGB bitmap is allocated on every draw, and the children are rendered
        // into it instead of onto the screen canvas.
        Bitmap layer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        super.draw(layerCanvas);

        // The mask is built from the canvas size and is rebuilt whenever that size changes.
        if (maskBitmap == null || maskBitmap.getWidth() != canvas.getWidth()
                || maskBitmap.getHeight() != canvas.getHeight()) {
            maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
        }

        layerCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);

        // The masked layer is copied to the real canvas at the origin.
        canvas.drawBitmap(layer, 0, 0, paint);
    }

    /**
     * The mask starts fully opaque, then the rounded rectangle is cleared out of it. Only the four
     * corner areas outside the curve stay opaque, and those are the areas erased from the layer.
     */
    private Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        return mask;
    }
}
