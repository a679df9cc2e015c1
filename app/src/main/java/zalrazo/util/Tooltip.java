/*
 * Shows a tooltip in the accent colour next to an anchor view, fades it out, and records per user
 * which tooltips were clicked so that showTooltipIfNeeded skips them later. Only
 * showTooltipIfNeeded sets the key. A click forwards to the listener and then saves that key. An
 * instance holds only the last text id and key, so each instance tracks one tooltip at a time.
 */
package zalrazo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.github.xizzhu.simpletooltip.ToolTip;
import com.github.xizzhu.simpletooltip.ToolTipView;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import zalrazo.managers.UserManager;

public class Tooltip implements ToolTipView.OnToolTipClickedListener {

    /**
     * Maps each user-and-tooltip key to true; only the presence of the key is ever checked.
     */
    private static final SharedPreferences sharedPreferences = WeatherAppApplication.getContext().getSharedPreferences(WeatherAppApplication.getContext().getPackageName() + "_tooltips", 0);
    private TooltipClickListener clickListener;
    private String key;
    private int toolTipText;

    public interface TooltipClickListener {
        void onClick(Tooltip tooltip);
    }

    public Tooltip(TooltipClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showTooltipIfNeeded(Context context, int toolTipText, View anchor, int gravity) {
        if (UserManager.getInstance().getLoggedInUserId() == null) {
            return;
        }

        // The key joins the user id and the text resource id with an underscore, so each user
        // dismisses each tooltip separately.
        key = UserManager.getInstance().getLoggedInUserId() + "_" + toolTipText;

        if (sharedPreferences.contains(key)) {
            return;
        }

        showTooltip(context, toolTipText, anchor, gravity);
    }

    /**
     * Shows the tooltip whether or not it was dismissed before, and does not set the key. If
     * showTooltipIfNeeded never set one, a click saves nothing.
     */
    public void showTooltip(Context context, int toolTipText, View anchor, int gravity) {

        this.toolTipText = toolTipText;

        ToolTip toolTip = new ToolTip.Builder()
                .withText(toolTipText)
                .withPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8))
                .withCornerRadius(dpToPx(8.0f))
                .withTextSize(dpToPx(16))
                .withBackgroundColor(context.getResources().getColor(R.color.globalAccentColor))
                .build();

        ToolTipView tt = new ToolTipView.Builder(context)
                .withToolTip(toolTip)
                .withAnchor(anchor)
                .withGravity(gravity)
                .build();

        tt.setOnToolTipClickedListener(this);
        tt.show();

        // The tooltip stays fully visible for 3 seconds, fades out over 2 seconds, and is then set
        // to GONE, about 5 seconds after it appears.
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(2000);
        alpha.setStartOffset(3000);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                tt.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}

        });
        tt.startAnimation(alpha);

    }

    /**
     * Casting to int drops any fraction of a pixel.
     */
    private static int dpToPx(final int dp) {
        return (int) dpToPx((float) dp);
    }

    private static float dpToPx(final float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, WeatherAppApplication.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Lets a click listener tell which tooltip was tapped.
     */
    public int getTooltipText() {
        return toolTipText;
    }

    @Override
    public void onToolTipClicked(ToolTipView toolTipView) {
        // The listener runs before the dismissal is saved. A key is saved only if
        // showTooltipIfNeeded set one.
        clickListener.onClick(this);
        if (key != null) {
            sharedPreferences.edit().putBoolean(key, true).apply();
        }
    }

}
