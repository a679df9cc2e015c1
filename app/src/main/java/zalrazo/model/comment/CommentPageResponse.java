/*
 * Adapts the generic paged response so its content list maps to the JSON key "comments" and holds
 * Comment items.
 */
package zalrazo.model.comment;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import zalrazo.model.page.PageResponse;
import zalrazo.pha.model.comments.Comment;

public class CommentPageResponse extends PageResponse<Comment> {

    private List<Comment> comments;

    @Override
    @JsonProperty("comments")
    public List<Comment> getContent() {

        // Lazily creates an empty list, so a page with no comments reads as empty instead of null.
        if (this.comments == null) {

            this.comments = new ArrayList<>();
        }

        return comments;
    }

    @Override
    @JsonProperty("comments")
    public void setContent(List<Comment> comments) {

        this.comments = comments;
    }
}
