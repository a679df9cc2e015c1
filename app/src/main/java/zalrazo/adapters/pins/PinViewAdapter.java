/*
 * Records one view of one pin with a body-less POST to "pins/<id>/view". BatchPinViewAdapter
 * covers several pins in a single request.
 */
package zalrazo.adapters.pins;

import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

public class PinViewAdapter extends AsyncAdapter<StatusResponse> {
    public PinViewAdapter(UUID pinId, RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class, "pins/" + pinId + "/view", HttpMethod.POST, null, callback);
    }
}
