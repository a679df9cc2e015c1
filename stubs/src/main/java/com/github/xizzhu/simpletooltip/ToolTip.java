// Stand-in for SimpleTooltip (com.github.xizzhu, not served): what a tooltip shows.
package com.github.xizzhu.simpletooltip;

public class ToolTip {

    final int textResId;
    final int paddingLeft, paddingTop, paddingRight, paddingBottom;
    final float cornerRadius;
    final int textSize;
    final int backgroundColor;

    private ToolTip(Builder b) {
        textResId = b.textResId;
        paddingLeft = b.left;
        paddingTop = b.top;
        paddingRight = b.right;
        paddingBottom = b.bottom;
        cornerRadius = b.cornerRadius;
        textSize = b.textSize;
        backgroundColor = b.backgroundColor;
    }

    public static class Builder {
        private int textResId;
        private int left, top, right, bottom;
        private float cornerRadius;
        private int textSize;
        private int backgroundColor;

        public Builder withText(int textResId) {
            this.textResId = textResId;
            return this;
        }

        public Builder withPadding(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            return this;
        }

        public Builder withCornerRadius(float radius) {
            this.cornerRadius = radius;
            return this;
        }

        public Builder withTextSize(int size) {
            this.textSize = size;
            return this;
        }

        public Builder withBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public ToolTip build() {
            return new ToolTip(this);
        }
    }
}
