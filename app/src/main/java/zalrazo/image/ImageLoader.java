/*
 * Static helpers that load a URL into an ImageView through a Glide RequestManager, with an
 * optional scale mode or custom Bitmap transformation. Every public entry point funnels into load.
 * load first adjusts the view's scale type, then adds crop or fit options to the request builder,
 * and finally starts the load into the view, with the transformation if one is given.
 */
package zalrazo.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;

public class ImageLoader
{
    public enum ImageScaleType
    {
        NONE,CENTER_CROP,FIT_CENTER
    }

    /**
     * Passing ImageScaleType.NONE leaves both the view's scale type and the request unchanged.
     */
    public static void loadWithoutLoader(RequestManager glide, String url,ImageScaleType scaleType, ImageView imageView)
    {
        load(glide,url,null,scaleType,imageView);
    }

    /**
     * This overload always passes NONE, so no crop or fit is added alongside the transformation.
     */
    public static void loadWithoutLoader(RequestManager glide, String url, Transformation<Bitmap> transformation,ImageView imageView)
    {
        load(glide,url,transformation,ImageScaleType.NONE,imageView);
    }

    public static void loadWithLoader(RequestManager glide, String url,ImageScaleType scaleType, ImageView imageView)
    {
        load(glide,url,null,scaleType,imageView);
    }

    private static void load(RequestManager glide,String url, @Nullable Transformation<Bitmap> transformation, ImageScaleType scaleType, ImageView imageView)
    {
        // this is to allow the scaling associated with scaleTypes
        switch (scaleType)
        {
            case CENTER_CROP:
            case FIT_CENTER:
                // Both Glide-scaled modes switch the view to CENTER, so the view shows the bitmap
                // at the size Glide produces. NONE falls through and keeps the view's current
                // scale type.
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                break;
        }

        RequestBuilder<Drawable> requestBuilder = glide.load(url);

        // this is to allow the scaling associated with scaleTypes
        if(scaleType == ImageScaleType.CENTER_CROP)
        {
            // Builder options return a builder, so the result is reassigned to keep the option.
            requestBuilder = requestBuilder.centerCrop();
        }
        else if(scaleType == ImageScaleType.FIT_CENTER)
        {
            requestBuilder = requestBuilder.fitCenter();
        }

        if(transformation != null)
        {
            requestBuilder.transform(transformation).into(imageView);
        }
        else
        {
            requestBuilder.into(imageView);
        }
    }
}
