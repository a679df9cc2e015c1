/*
 * Provides a pin button that expands into a small radial menu of pin choices. Every constructor
 * inflates the same layout. onViewAdded then finds the sub-views, hides the menu items and sends
 * all their clicks to onClick. Each click first toggles the menu through animateMenu and then
 * reports the choice to the DropPinHandler, if one is set. isOpen is the shared state: animateMenu
 * flips it, and the touch listener reads it so that any touch closes an open menu.
 */
package zalrazo.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import zalrazo.util.UserAnalyticsWrapper;

@SuppressLint("ClickableViewAccessibility")
public class DropPinRadialButton
        extends FrameLayout
        implements View.OnClickListener {

    /**
     * Callback registered through setDropPinHandler. Text, new-media and existing-media choices
     * each have their own method, and a tap on any other view is reported as an analytics event.
     */
    public interface DropPinHandler {

        void didSelectTextPin();

        void didSelectNewMediaPin();

        void didSelectExistingMediaPin();

        void dispatchAnalyticsEventBasedOnActiveScreen(UserAnalyticsWrapper.Event defaultEvent);
    }

    private static final int    DURATION   = 100;
    /**
     * 80 dp converted to pixels with the application's display density; for example, a density of
     * 2.0 gives 160 px. Because the field is static, it is computed when the class loads, so the
     * application context must already be available then.
     */
    private static final int    DISTANCE   = (int) (80 * WeatherAppApplication.getContext()
                                                                              .getResources()
                                                                              .getDisplayMetrics().density);
    /**
     * A control-point y above 1 makes items overshoot and then settle. In EASE_IN below, the
     * negative y pulls items back slightly before they move in.
     */
    private static final Interpolator EASE_OUT = PathInterpolatorCompat.create(0.175f,
                                                                               0.885f,
                                                                               0.32f,
                                                                               1.275f);
    private static final Interpolator EASE_IN = PathInterpolatorCompat.create(0.6f,
                                                                              -0.28f,
                                                                              0.735f,
                                                                              0.045f);
    private              View         newPhotoPinView;
    private              View         existingPhotoPinView;
    private              boolean      isOpen = false;
    private              DropPinHandler   dropPinHandler;

    public DropPinRadialButton(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.drop_pin_radial_button, this);
    }

    public DropPinRadialButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.drop_pin_radial_button, this);
    }

    public DropPinRadialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.drop_pin_radial_button, this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DropPinRadialButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        LayoutInflater.from(context).inflate(R.layout.drop_pin_radial_button, this);
    }

    /**
     * Runs when inflation adds a child to this frame. The lookups search the whole subtree, so all
     * four ids must already be in the inflated layout when this runs.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        View dropPinLayout = findViewById(R.id.dropPinLayout);
        View textPinLayout = findViewById(R.id.textPinLayout);
        newPhotoPinView = findViewById(R.id.newPhotoLayout);
        existingPhotoPinView = findViewById(R.id.existingPhotoLayout);

        // Items start hidden; openItem makes them visible, and closeItem hides them again when its
        // animation ends.
        textPinLayout.setVisibility(INVISIBLE);
        newPhotoPinView.setVisibility(INVISIBLE);
        existingPhotoPinView.setVisibility(INVISIBLE);

        dropPinLayout.setOnClickListener(this);
        textPinLayout.setOnClickListener(this);
        newPhotoPinView.setOnClickListener(this);
        existingPhotoPinView.setOnClickListener(this);

        // Touching the button while the menu is open closes it and consumes the event
        child.setOnTouchListener((v, event) -> {
            if (isOpen) {
                animateMenu();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The menu toggles before the handler check, so taps still open and close it even when no
        // handler is set.
        animateMenu();

        if (dropPinHandler == null) {
            return;
        }

        if (id == R.id.existingPhotoLayout) {
            dropPinHandler.didSelectExistingMediaPin();
        }
        else if (id == R.id.newPhotoLayout) {
            dropPinHandler.didSelectNewMediaPin();
        }
        else if (id == R.id.textPinLayout) {
            dropPinHandler.didSelectTextPin();
        }
        else {
            // Any other id, such as a tap on dropPinLayout that only opens or closes the menu, is
            // reported as an analytics event.
            dropPinHandler.dispatchAnalyticsEventBasedOnActiveScreen(UserAnalyticsWrapper.Event.DROP_PIN_BUTTON);
        }
    }

    /**
     * When opening, the existing-photo item goes toward 315 degrees and the new-photo item toward
     * 45 degrees. isOpen is updated at once, not when the animations finish.
     */
    private void animateMenu() {
        if (isOpen) {
            closeItem(existingPhotoPinView);
            closeItem(newPhotoPinView);
            isOpen = false;
        }
        else {
            openItem(existingPhotoPinView, 315);
            openItem(newPhotoPinView, 45);
            isOpen = true;
        }
    }

    private void openItem(View view, float angle) {
        int   distance           = DISTANCE;

        // Adding 180 turns the direction around. For example, angle 45 becomes 225 degrees, where
        // cos and sin are both about -0.707, so at 160 px the item moves about 113 px left and 113
        // px up, since screen y grows downward. Angle 315 becomes 135 degrees, which moves the
        // item 113 px left and 113 px down.
        double adjustedAngle     = (float) ((angle + 180) * Math.PI / 180);
        float  translationXValue = distance * (float) Math.cos(adjustedAngle);
        float  translationYValue = distance * (float) Math.sin(adjustedAngle);

        // The item is made visible before the animation starts so its movement can be seen.
        view.setVisibility(VISIBLE);
        view.animate()
            .setDuration(DURATION)
            .translationX(translationXValue)
            .translationY(translationYValue)
            .setInterpolator(EASE_OUT)
            .start();
    }

    private void closeItem(View view) {
        // Translation goes back to 0, the item's own layout position. The item is hidden only when
        // the animation ends, so its return stays visible.
        view.animate()
            .setDuration(DURATION)
            .translationX(0f)
            .setInterpolator(EASE_IN)
            .translationY(0f)
            .withEndAction(() -> view.setVisibility(INVISIBLE))
            .start();
    }

    public void setDropPinHandler(DropPinHandler dropPinHandler) {
        this.dropPinHandler = dropPinHandler;
    }
}
