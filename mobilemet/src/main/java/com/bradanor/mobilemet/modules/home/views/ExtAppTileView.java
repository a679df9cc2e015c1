/*
 * Home tile that shows an external app's image and, when tapped, launches the app named by the
 * model's package. The image is decoded from the model's file path once and cached on the model.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.config.models.tiles.ExtAppTileModel;

public class ExtAppTileView extends BaseTileView
{
    protected @NonNull ImageView imageview;

    protected void launch()
    {
        // The cast assumes the tile given to this view is an ExtAppTileModel; requireContext
        // throws if the fragment is not attached.
        ExtAppTileModel model = (ExtAppTileModel)tile;
        Util.toExtApp(requireContext(), model._package);
    }

    @java.lang.Override
    protected boolean allowsTap() {
        return true;
    }

    @java.lang.Override
    protected void tileWasTapped() {
        launch();
    }

    @java.lang.Override
    protected int getLayoutId() {
        return R.layout.ext_app_tile;
    }

    @java.lang.Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Looked up here so it is ready in onViewCreated, which runs after onCreateView returns.
        imageview = view.findViewById(R.id.imageView);

        return view;
    }

    @java.lang.Override
    public void onResume()
    {
        super.onResume();
    }

    @java.lang.Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        ExtAppTileModel model = (ExtAppTileModel)tile;
        String imagePath = model.image;
        Bitmap image = model.bitmap;
        // Decoding happens only on first display; the bitmap is stored on the model so later views
        // of the same model reuse it.
        if (image == null) {
			image = Util.Json.load_bitmap_from_filepath(imagePath, getContext());
			model.bitmap = image;
		}

        imageview.setImageBitmap(image);
        imageview.setVisibility(View.VISIBLE);
    }
}
