/*
 * The base fragment for home tiles: it inflates the subclass's layout, sets the tile_label text
 * from the model, and routes a click to tileWasTapped when allowsTap returns true. The model must
 * be given through setTileModel before onCreateView runs, or the label stays unset and subclasses
 * see a null tile.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.modules.config.models.tiles.TileModel;

/** A home-page tile: its layout, its model and what a tap does. */
public abstract class BaseTileView extends Fragment {
    protected HomeTile tile;

    protected abstract boolean allowsTap();

    protected abstract void tileWasTapped();

    /** The tile's layout; -1 for the plain image tile. */
    protected abstract int getLayoutId();

    public void setTileModel(HomeTile tile) { this.tile = tile; }

    /**
     * An overload for TileModel callers; it stores into the same field.
     */
    public void setTileModel(TileModel tile) { this.tile = tile; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId is called up to twice here, so it must return the same value each time.
        View view = inflater.inflate(getLayoutId() == -1 ? R.layout.tablet_image_tile : getLayoutId(), container, false);
        TextView label = view.findViewById(R.id.tile_label);
        // Layouts without a tile_label view are allowed and simply get no text.
        if (label != null && tile != null) label.setText(tile.getLabel());
        if (allowsTap()) view.setOnClickListener(v -> tileWasTapped());
        return view;
    }
}
