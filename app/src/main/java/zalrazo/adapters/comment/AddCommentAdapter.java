/*
 * Posts a new comment's text for one pin and reports the server's StatusResponse through the
 * caller's callback. The constructor builds the pins/{id}/comments URL and a one-field request
 * body, then hands both to AsyncAdapter as a POST.
 */
package zalrazo.adapters.comment;

import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

public class AddCommentAdapter extends AsyncAdapter<StatusResponse> {

    public AddCommentAdapter(UUID pinId, String comment, RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class, url(pinId), HttpMethod.POST, comment(comment), callback);
    }

    private static String url(UUID pinId) {
        return "pins/" + pinId + "/comments";
    }

    private static NewComment comment(String newText) {
        NewComment c = new NewComment();
        c.setText(newText);
        return c;
    }

    /**
     * Request body holding only the comment text; its setter is package-private, so it is filled
     * only through comment().
     */
    static class NewComment {
        private String text;

        public String getText() {
            return text;
        }

        void setText(String text) {
            this.text = text;
        }
    }
}
