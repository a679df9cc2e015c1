/*
 * Fetches one pin from "pins/<id>" and unwraps the PinResponse, so the caller's callback receives
 * the Pin itself, or null with the error flag set.
 */
package zalrazo.adapters.pins;

import java.util.UUID;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.model.pins.Pin;
import zalrazo.model.pins.PinResponse;

public class LoadPinAdapter extends AsyncAdapter<PinResponse> {

    public LoadPinAdapter(UUID pinId, RequestCallback<Pin> requestCallback) {
        // The outer class is typed on PinResponse while the caller expects a Pin. On success this
        // lambda reads response.getPin() without a null check.
        super(PinResponse.class, urlForPin(pinId), (response, error) -> {
            if (!error) {
                requestCallback.onComplete(response.getPin(), false);
            } else {
                requestCallback.onComplete(null, true);
            }
        });
    }

    private static String urlForPin(UUID pinId) {
        return "pins/" + pinId;
    }
}
