/*
 * Shows one place as centered text and moves to the next place on each tap, wrapping at the end.
 * It listens to every place it holds and redraws when any of them gets new conditions, even one
 * that is not shown. The delegate is told of tap-driven changes only between registerCallback and
 * unRegisterCallback; selectLocation and updateLocations never notify it.
 */
package com.sybemex.forecastsdk.ui.forecast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModelListener;

import java.util.ArrayList;
import java.util.List;

/** The location pager: shows one place with its temperature; a tap moves to the next place. */
public class SeparateCurrentLocationView extends AppCompatTextView {
    private List<BSLocationModel> models = new ArrayList<>();
    private int index;
    private CurrentLocationAction delegate;
    private boolean callbackRegistered;
    /**
     * Only condition updates are handled; alert updates do not redraw.
     */
    private final BSWeatherLocationModelListener weatherListener = new BSWeatherLocationModelListener() {
        @Override
        protected void didUpdateCurrentConditions() { show(); }
    };

    public SeparateCurrentLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (models.isEmpty()) return;
            // The index wraps around; with 3 places, a tap on index 2 moves to (2 + 1) % 3 = 0.
            selectLocation((index + 1) % models.size(), true);
            if (callbackRegistered && delegate != null) delegate.currentLocationChanged(index);
        });
    }

    /**
     * The animate argument is ignored.
     */
    public void setCurrentLocationModels(List<BSLocationModel> list, boolean animate) { updateLocations(list); }

    public void updateLocations(List<BSLocationModel> list) {
        // The listener is removed from the old models first, so places that are no longer shown
        // stop triggering redraws.
        for (BSLocationModel m : models) m.removeWeatherListener(weatherListener);
        // The list is copied, so later changes to the caller's list do not affect the pager.
        models = new ArrayList<>(list);
        for (BSLocationModel m : models) m.addWeatherListener(weatherListener);
        // If the list shrinks below the current index, the index goes back to 0; for example,
        // index 2 with a new list of 2 places shows the first place.
        if (index >= models.size()) index = 0;
        show();
    }

    public void setSwipeDelegate(CurrentLocationAction delegate) { this.delegate = delegate; }

    public void registerCallback() { callbackRegistered = true; }

    public void unRegisterCallback() { callbackRegistered = false; }

    public void selectLocation(int i, boolean animate) {
        // An out-of-range index is ignored and leaves the current place shown; animate is unused.
        if (i < 0 || i >= models.size()) return;
        index = i;
        show();
    }

    private void show() {
        if (models.isEmpty()) {
            setText("");
            return;
        }
        BSLocationModel m = models.get(index);
        // The nickname wins; actualName is used only when there is no nickname.
        String name = m.getNickName() != null ? m.getNickName() : m.getActualName();
        com.sybemex.forecastsdk.models.BSWeatherLocationModel.Condition c = m.getCondition();
        // With no temperature only the name is shown. Otherwise the temperature is rounded to
        // whole degrees, for example "Home" with 12.6 and "Cloudy" gives "Home  13°  Cloudy".
        setText(c == null || c.temperature == null ? name : String.format(java.util.Locale.US, "%s  %.0f°  %s", name, c.temperature,
                c.description == null ? "" : c.description));
    }
}
