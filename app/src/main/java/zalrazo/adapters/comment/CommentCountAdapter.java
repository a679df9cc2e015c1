/*
 * Fetches the comment count for one pin and unwraps the nested response into a plain Long for the
 * caller. The base adapter is typed on CommentCountWrapper, but the constructor wraps the caller's
 * Long callback in a translating lambda. That way callers never see the wrapper or CommentCount
 * types.
 */
package zalrazo.adapters.comment;

import java.util.UUID;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;

public class CommentCountAdapter extends AsyncAdapter<CommentCountAdapter.CommentCountWrapper> {

    public CommentCountAdapter(UUID pinId, RequestCallback<Long> callback) {
        // Error and missing-data cases both report 0. On error the response is never read; if
        // commentCount is absent the result is 0 with error false. Otherwise the inner count is
        // passed on as is, so it can still be null.
        super(CommentCountWrapper.class, url(pinId), (commentCountResponse, error) -> {
            Long count = 0L;
            if (error) {
                callback.onComplete(count, true);
            } else if (commentCountResponse.getCommentCount() == null) {
                callback.onComplete(count, false);
            } else {
                count = commentCountResponse.getCommentCount().getCount();
                callback.onComplete(count, false);
            }
        });
    }

    private static String url(UUID pinId) {
        return "pins/" + pinId + "/comments/count";
    }

    static class CommentCount {
        private UUID pinId;
        private Long count;

        public UUID getPinId() {
            return pinId;
        }

        public void setPinId(UUID pinId) {
            this.pinId = pinId;
        }

        Long getCount() {
            return count;
        }

        public void setCount(Long count) {
            this.count = count;
        }
    }

    /**
     * Mirrors a response shaped as an outer object with a nested commentCount object holding pinId
     * and count.
     */
    static class CommentCountWrapper {
        private CommentCount commentCount;

        CommentCount getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(CommentCount commentCount) {
            this.commentCount = commentCount;
        }
    }
}
