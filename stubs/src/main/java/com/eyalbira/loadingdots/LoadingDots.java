// Stand-in for the LoadingDots view: a plain row of three dots, no animation.
package com.eyalbira.loadingdots;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadingDots extends TextView {
    public LoadingDots(Context context) {
        this(context, null);
    }

    public LoadingDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML attributes such as dot count and color are not read.
        setText("\u2022\u2022\u2022");
    }
}
