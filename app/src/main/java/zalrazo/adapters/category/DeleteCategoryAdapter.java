/*
 * Deletes one category by sending a DELETE with no body to
 * "channels/<channelId>/categories/<categoryId>"; AsyncAdapter hands the StatusResponse to the
 * callback.
 */
package zalrazo.adapters.category;

import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

public class DeleteCategoryAdapter extends AsyncAdapter<StatusResponse> {

    public DeleteCategoryAdapter(UUID channelId,
                                 UUID categoryId,
                                 RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class,
                "channels/" + channelId + "/categories/" + categoryId,
                HttpMethod.DELETE,
                null,
                callback
        );
    }
}
