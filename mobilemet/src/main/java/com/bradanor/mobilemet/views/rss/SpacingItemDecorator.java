/*
 * Adds the same margin around every RecyclerView item.
 */
package com.bradanor.mobilemet.views.rss;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecorator extends RecyclerView.ItemDecoration
{
    private final int spacing;

    public  SpacingItemDecorator(int spacing)
    {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // All four sides get the full spacing, so items end up twice as far from each other as
        // from the list edge: with spacing 8 px, items are 16 px apart and 8 px from the edges.
        outRect.top = spacing;
        outRect.bottom = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
