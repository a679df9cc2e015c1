/*
 * Reports a pin for abuse with a body-less POST to "pins/<id>/reportAbuse", then passes the status
 * reply to the callback.
 */
package zalrazo.adapters.pins;

import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

public class FlagPinAdapter extends AsyncAdapter<StatusResponse> {
    public FlagPinAdapter(UUID pinId, RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class, path(pinId), HttpMethod.POST, null, callback);
    }

    /**
     * Uses the same "pins/<id>" base as the delete and load adapters, with the report suffix
     * appended.
     */
    private static String path(UUID pinId) {
        return "pins/" + pinId + "/reportAbuse";
    }
}
