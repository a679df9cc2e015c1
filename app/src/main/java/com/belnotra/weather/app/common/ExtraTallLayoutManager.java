/*
 * LinearLayoutManager that lays out extra pixels beyond the visible area, so rows just off-screen
 * are prepared before they scroll in. It uses the configured value when positive, otherwise 1000.
 */
package com.belnotra.weather.app.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExtraTallLayoutManager extends LinearLayoutManager {

    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 1000;
    /**
     * -1 marks "not set"; any value of 0 or below falls back to the default, so
     * setExtraLayoutSpace(0) yields 1000.
     */
    private int extraLayoutSpace = -1;
    private Context context;


    public ExtraTallLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public ExtraTallLayoutManager(Context context, int extraLayoutSpace) {
        super(context);
        this.context = context;
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public ExtraTallLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }


    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }
 }
