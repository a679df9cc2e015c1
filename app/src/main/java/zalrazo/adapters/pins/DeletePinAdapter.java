/*
 * Deletes one pin by sending a DELETE with no body to "pins/<id>", then passes the status reply to
 * the given callback.
 */
package zalrazo.adapters.pins;

import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

public class DeletePinAdapter extends AsyncAdapter<StatusResponse> {
    public DeletePinAdapter(UUID pinId, RequestCallback<StatusResponse> requestCallback) {
        super(StatusResponse.class, path(pinId), HttpMethod.DELETE, null, requestCallback);
    }

    /**
     * The path is built from the UUID's text form, so a null ID gives "pins/null".
     */
    private static String path(UUID pinId) {
        return "pins/" + pinId;
    }
}
