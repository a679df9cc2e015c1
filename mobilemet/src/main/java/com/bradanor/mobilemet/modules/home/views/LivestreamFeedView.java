/*
 * Home tile for a livestream. It reuses the categories tile layout and loads the stream's cover
 * image from a URL each time the fragment resumes. On tap it asks the hosting context to show the
 * livestream page under the tile's label.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.modules.config.models.tiles.LivestreamTileModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class LivestreamFeedView extends BaseTileView
{
	private ImageView coverView;

	@Override
	protected boolean allowsTap() {
		return true;
	}

	@Override
	protected void tileWasTapped() {
		// Only livestream tiles react; the host context is cast to PageRequestHandler, so it must
		// implement that interface.
		HomeTile _tile = tile;
		if (_tile instanceof LivestreamTileModel) {
			LivestreamTileModel livestream = (LivestreamTileModel) _tile;
			Util.PageRequestHandler handler = (Util.PageRequestHandler) getContext();
			if (handler != null) {
				// The page request carries an empty bundle; only the label identifies the stream.
				Bundle bundle = new Bundle();
				handler.showLivestreamPage(bundle, livestream.getLabel());
			}
		}
	}

	@java.lang.Override
	protected int getLayoutId() {
		return R.layout.tablet_categories_tile;
	}

	@java.lang.Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		coverView = view.findViewById(R.id.imageView);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loading is skipped when the tile has the wrong type, the fragment is detached or the
		// view has no cover ImageView.
		if (!(tile instanceof LivestreamTileModel)) return;
		if (getContext() == null) return;
		if (coverView == null) return;

		LivestreamTileModel livestreamTile = (LivestreamTileModel)tile;
		String url = livestreamTile.getCover();
		if (url != null) {
			// Memory and disk caching are both turned off, so each resume downloads the cover
			// again; Glide.with(this) ties the request to this fragment's lifecycle.
			Glide.with(this).asBitmap().load(url).apply(RequestOptions.skipMemoryCacheOf(true))
					.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
					.into(new CustomTarget() {
						@Override
						public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
							Bitmap bitmap = (Bitmap) resource;
							coverView.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadCleared(@Nullable Drawable placeholder) {

						}
					});
		}
	}
}
