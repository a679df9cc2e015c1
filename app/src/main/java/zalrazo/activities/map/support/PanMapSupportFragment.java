/*
 * The owner fragment must implement both OnMapReadyCallback and
 * Wrapper.UpdateMapAfterUserInteraction, because onCreateView casts it to each. getInstance sets
 * the owner directly; when the system recreates the fragment without that field, the parent
 * fragment is used. The map view sits inside a Wrapper that sees each touch before the map does.
 */
package zalrazo.activities.map.support;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map of the pins page. It hands the map to its owner when ready and tells the owner when the
 * user lifts the finger after moving the map.
 */
public class PanMapSupportFragment extends SupportMapFragment {

    /**
     * Not kept in the arguments, so after recreation it is null until onCreateView falls back to
     * the parent fragment.
     */
    private Fragment owner;

    public static PanMapSupportFragment getInstance(Fragment owner) {
        PanMapSupportFragment fragment = new PanMapSupportFragment();
        fragment.owner = owner;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        if (owner == null) {
            owner = getParentFragment();
        }
        // An owner that lacks the interface throws ClassCastException here.
        Wrapper wrapper = new Wrapper(requireContext(), (Wrapper.UpdateMapAfterUserInteraction) owner);
        wrapper.addView(mapView);
        // Map readiness is delivered to the owner, not to this fragment.
        getMapAsync((OnMapReadyCallback) owner);
        return wrapper;
    }

    /**
     * Wraps the map view to see the touches that pan it.
     */
    public static class Wrapper extends FrameLayout {

        public interface UpdateMapAfterUserInteraction {
            void mapLocationUpdated();
        }

        private final UpdateMapAfterUserInteraction listener;

        public Wrapper(Context context, UpdateMapAfterUserInteraction listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Any lift of the last finger counts, including a tap with no pan.
                listener.mapLocationUpdated();
            }
            // The event still goes on to the map, so panning and zooming work as usual.
            return super.dispatchTouchEvent(ev);
        }
    }
}
