/*
 * Glide bitmap transformation that redraws the loaded image as a rounded rectangle onto an
 * ARGB_8888 bitmap of the same size, inset by margin pixels on every side. The public constructors
 * get Glide's shared BitmapPool from a context and pass it to the private constructor. transform
 * takes the output bitmap from that pool, or creates one, and returns it wrapped in a resource
 * tied to the same pool.
 */
package zalrazo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class GlideRoundedCornerTransform implements Transformation<Bitmap>
{
    private final int radius;
    private final int margin;
    private final BitmapPool pool;

    public GlideRoundedCornerTransform(final Context context)
    {
        // Defaults are a corner radius of 5 and a margin of 4 pixels.
        this(Glide.get(context).getBitmapPool(),5,4);
    }

    /**
     * @param context your context.
     * @param radius corner radius.
     * @param margin inset of the rounded rectangle from each edge, in pixels.
     */
    public GlideRoundedCornerTransform(final Context context,final int radius, final int margin)
    {
        this(Glide.get(context).getBitmapPool(),radius,margin);
    }

    private GlideRoundedCornerTransform(final BitmapPool pool,final int radius, final int margin)
    {
        this.pool = pool;
        this.radius = radius;
        this.margin = margin;
    }

    @Override public Resource<Bitmap> transform(final Context context, final Resource<Bitmap> resource, final int outWidth, final int outHeight)
    {
        final Bitmap source = resource.get();

        // outWidth and outHeight are ignored, so the output always has the source's dimensions.
        final int width = source.getWidth();
        final int height = source.getHeight();

        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);

        // This covers a pool that hands back no bitmap of the requested size and config.
        if (bitmap == null)
        {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // With a CLAMP shader, source pixels are painted at their own coordinates, so the image is
        // not scaled. For example, a 100x80 source with margin 4 is drawn from (4,4) to (96,76)
        // with 5-pixel corners, and the strip outside that rectangle is not drawn.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);

        return BitmapResource.obtain(bitmap, pool);
    }

    @Override public void updateDiskCacheKey(final MessageDigest messageDigest) {
    }
}
