/*
 * A comment row that fills itself from a Comment. It shows the author's profile picture,
 * center-cropped and with no loading indicator, along with the user name, a relative posted time
 * and the comment text. Its constructors only pass through to LinearLayout, so the child views
 * come from the layout this view is inflated from.
 */
package zalrazo.activities.comment.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnotra.weather.app.R;

import zalrazo.image.ImageLoader;
import zalrazo.model.util.ModelHelper;
import zalrazo.pha.model.comments.Comment;
import zalrazo.util.TimeAgo;

public class CommentCell extends LinearLayout {

    public CommentCell(Context context) {
        super(context);
    }

    public CommentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Child views are looked up by id on every call, so a recycled row can be refilled. The
     * comment must have a non-null user and created date, because both are dereferenced.
     */
    public void setComment(Comment comment) {
        final ImageView userImageView = (ImageView) this.findViewById(R.id.commentUserImageView);
        ImageLoader.loadWithoutLoader(Glide.with(this.getContext()), ModelHelper.profilePictureForUser(comment.getUser()), ImageLoader.ImageScaleType.CENTER_CROP, userImageView);

        final TextView userNameTextView = (TextView) this.findViewById(R.id.userNameTextView);
        userNameTextView.setText(comment.getUser().getUserName());

        final TextView commentPostedTime = (TextView) this.findViewById(R.id.commentPostedTime);
        // getTime() gives epoch milliseconds, which TimeAgo turns into the relative text.
        commentPostedTime.setText(TimeAgo.timeAgo(comment.getCreated().getTime()));

        final TextView commentTextView = (TextView) this.findViewById(R.id.commentTextView);
        commentTextView.setText(comment.getText());
    }
}
