/*
 * Home tile that shows an image from an image tile model. It chooses between a wsx image and a
 * landscape image and decodes the chosen file into a bitmap cached on the model. Taps are accepted
 * but do nothing.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.config.models.tiles.ImageTileModel;

public class ImageTileView extends BaseTileView
{
    private @Nullable ImageView tileImage;
    private Boolean imageLoaded = false;

    /**
     *
     * @param image_type
     *     1 = wsx image
     *     otherwise the landscape image, falling back to the wsx image
     */
    void loadImage(int image_type) {
        // Returns early with no image set when the view has not been created or the tile is not an
        // ImageTileModel.
        imageLoaded = false;
        if (tileImage == null) return;
        if (!(tile instanceof ImageTileModel)) return;
        if (!imageLoaded) {
            ImageTileModel model = (ImageTileModel)tile;
            String wsx_image_path = model.image;
            String landscape_image_path = model.landscape_image;


            // model.bitmap holds whichever image was decoded first, so once it is set, later calls
            // show that bitmap whatever image_type is passed.
            Bitmap image = model.bitmap;

            if (image_type == 1) {

                if (wsx_image_path != null) {
                    if (image == null) {
                        image = Util.Json.load_bitmap_from_filepath(wsx_image_path, getContext());
                        model.bitmap = image;
                    }

                    if (image != null) {
                        tileImage.setImageBitmap(image);
                    }
                }
            }
            else {
                // The landscape image is tried first; a missing path or a failed decode (null
                // bitmap) leaves image null for the fallback below.
                if (landscape_image_path != null) {
                    if (image == null) {
                        image = Util.Json.load_bitmap_from_filepath(landscape_image_path, getContext());
                        model.bitmap = image;
                    }

                    if (image != null) {
                        tileImage.setImageBitmap(image);
                    }
                }

                // Falls back to the wsx image, so a tile with only that path still shows something
                // in this mode.
                if (image == null && wsx_image_path != null) {
                    if (image == null) {
                        image = Util.Json.load_bitmap_from_filepath(wsx_image_path, getContext());
                        model.bitmap = image;
                    }

                    if (image != null) {
                        tileImage.setImageBitmap(image);
                    }
                }

            }

            imageLoaded = true;
        }
    }

    @java.lang.Override
    protected boolean allowsTap() {
        return true;
    }

    @java.lang.Override
    protected void tileWasTapped()
    {

    }

    @java.lang.Override
    protected int getLayoutId() {
        // Returns -1 rather than a layout resource; image_tile_view is then looked up in whatever
        // view the base class creates.
        return -1;
    }

    @java.lang.Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Kept so loadImage can set the bitmap; it stays null if the view has no such child, and
        // loadImage then does nothing.
        tileImage = view.findViewById(R.id.image_tile_view);

        return view;
    }
}
