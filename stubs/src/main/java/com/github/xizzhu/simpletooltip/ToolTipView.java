// Stand-in for SimpleTooltip (com.github.xizzhu, not served): a text bubble in a popup at its anchor.
package com.github.xizzhu.simpletooltip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ToolTipView extends TextView {

    public interface OnToolTipClickedListener {
        void onToolTipClicked(ToolTipView toolTipView);
    }

    private final View anchor;
    private final int gravity;
    private final PopupWindow popup;
    private OnToolTipClickedListener listener;

    private ToolTipView(Context context, ToolTip toolTip, View anchor, int gravity) {
        super(context);
        this.anchor = anchor;
        this.gravity = gravity;
        setText(toolTip.textResId);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, toolTip.textSize);
        setPadding(toolTip.paddingLeft, toolTip.paddingTop, toolTip.paddingRight, toolTip.paddingBottom);
        GradientDrawable background = new GradientDrawable();
        background.setColor(toolTip.backgroundColor);
        background.setCornerRadius(toolTip.cornerRadius);
        setBackground(background);
        popup = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnClickListener(v -> {
            if (listener != null) listener.onToolTipClicked(this);
            popup.dismiss();
        });
    }

    public void setOnToolTipClickedListener(OnToolTipClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Only TOP puts the bubble above the anchor, by lifting it twice the anchor's height from the
     * drop-down spot; any other gravity, LEFT and RIGHT included, drops it below, while the
     * library can also place it to either side.
     */
    public void show() {
        if (gravity == Gravity.TOP) {
            popup.showAsDropDown(anchor, 0, -anchor.getHeight() * 2);
        } else {
            popup.showAsDropDown(anchor);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE && popup != null) popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private ToolTip toolTip;
        private View anchor;
        private int gravity = Gravity.BOTTOM;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withToolTip(ToolTip toolTip) {
            this.toolTip = toolTip;
            return this;
        }

        public Builder withAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder withGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ToolTipView build() {
            return new ToolTipView(context, toolTip, anchor, gravity);
        }
    }
}
