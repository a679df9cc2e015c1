/*
 * Stores a copy of a comment attached to an on-air record, mapped to the on_air_comments table.
 * The copying constructor reads the text, author name, author picture, author id, pin id and
 * comment id from a Comment and its user once, as separate columns. Later edits to that comment or
 * user therefore do not change this row. The three ref ids keep a link back to the source records
 * without a join.
 */
package zalrazo.pha.model.onair;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import zalrazo.pha.model.TimestampEntity;
import zalrazo.pha.model.comments.Comment;

@Entity
@Table(name="on_air_comments")
class OnAirComment extends TimestampEntity {
    /**
     * Lazy and left out of JSON, so serializing a comment never causes the on_air_id parent row to
     * be loaded.
     */
    @ManyToOne(fetch= FetchType.LAZY)
    @JoinColumn(name="on_air_id")
    @JsonIgnore
    private OnAir onAir;

    private String text;
    private String userName;
    private String userImage;

    private UUID refUserId;
    private UUID refPinId;
    private UUID refCommentId;

    public OnAirComment() { }

    /**
     * Requires comment and comment.getUser() to be non-null; a comment without a user throws
     * NullPointerException at the first getUser() call.
     */
    public OnAirComment(OnAir onAir, Comment comment){
        this.onAir = onAir;
        this.text = comment.getText();
        this.userName = comment.getUser().getUserName();
        this.userImage = comment.getUser().getProfilePicture();
        this.refUserId = comment.getUser().getId();
        this.refPinId = comment.getPinId();
        this.refCommentId = comment.getId();
    }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getUserImage() { return userImage; }

    public void setUserImage(String userImage) { this.userImage = userImage; }

    public UUID getRefUserId() { return refUserId; }

    public void setRefUserId(UUID refUserId) { this.refUserId = refUserId; }

    public UUID getRefPinId() { return refPinId; }

    public void setRefPinId(UUID refPinId) { this.refPinId = refPinId; }

    public UUID getRefCommentId() { return refCommentId; }

    public void setRefCommentId(UUID refCommentId) { this.refCommentId = refCommentId; }

    public OnAir getOnAir() { return onAir; }

    public void setOnAir(OnAir onAir) { this.onAir = onAir; }
}
