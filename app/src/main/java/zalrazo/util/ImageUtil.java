/*
 * Draws a square bitmap with a random flat background and the given text in bold white, centred.
 */
package zalrazo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageUtil {

  public static Bitmap imageWithRandomBackgroundColorAndText(int nCanvasSize, String sIconText) {
    Bitmap bitmap = Bitmap.createBitmap(nCanvasSize, nCanvasSize, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(ColorUtil.randomFlatColor());

    Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    pen.setColor(Color.WHITE);
    // The text size equals the canvas side, so a single letter fills most of the square.
    pen.setTextSize(nCanvasSize);
    pen.setFakeBoldText(true);
    pen.setStyle(Paint.Style.FILL);

    float letterWidth = pen.measureText(sIconText);
    Rect letterRect = new Rect();
    // Only the first character's bounds are measured, so the text must be non-empty or this call
    // throws.
    pen.getTextBounds(sIconText, 0, 1, letterRect);

    float baseline =
        bitmap.getWidth() - letterWidth;
    int letterHeight =
        (bitmap.getHeight() + letterRect.height());
    // x is half the leftover width and y is half of height plus glyph height, which centres the
    // text both ways; e.g. size 100, width 60 and glyph height 70 give x 20, y 85.
    canvas.drawText(sIconText, (baseline) / 2, letterHeight >> 1, pen);

    return bitmap;
  }

}
