/*
 * Shows the comments attached to one pin and lets the user post a new one. onCreate reads the pin
 * id from the "pinId" intent extra and backs the list with a LoadPinCommentAdapter, then runs a
 * first load through loadComments. The add button sends non-blank text through an
 * AddCommentAdapter, and its callback reloads the list the same way. The window closes when the
 * user touches outside it.
 */
package zalrazo.activities.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotra.weather.app.R;

import java.util.UUID;

import zalrazo.adapters.comment.AddCommentAdapter;
import zalrazo.adapters.comment.LoadPinCommentAdapter;
import zalrazo.util.AlertUtils;
import zalrazo.util.UserAnalyticsWrapper;

public class CommentActivity extends FragmentActivity {

    /**
     * Backs the list and also runs each load; it must be assigned before loadComments is first
     * called, because loadComments dereferences it.
     */
    private LoadPinCommentAdapter loadPinCommentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        this.setFinishOnTouchOutside(true);

        final ListView commentListView = (ListView) this.findViewById(R.id.commentListView);
        final EditText commentEditText = (EditText) this.findViewById(R.id.addCommentEditText);
        final ImageButton addCommentButton = (ImageButton) this.findViewById(R.id.addCommentButton);

        // A missing or malformed extra makes UUID.fromString throw, so the activity cannot start
        // without a valid pin id.
        final UUID pinId = UUID.fromString(this.getIntent().getStringExtra("pinId"));

        addCommentButton.setOnClickListener(view -> {
            final String userComment = commentEditText.getText().toString();
            // Text made only of whitespace, such as "   ", trims to empty and is ignored: nothing
            // is posted and the field keeps its text.
            if (!userComment.equals("") && !userComment.trim().isEmpty()) {
                UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.COMMENTS, UserAnalyticsWrapper.Event.POST_COMMENT);
                commentEditText.setText("");
                final MaterialDialog materialDialog = AlertUtils.showProgressDialog(this, this.getString(R.string.adding_comment)).show();
                // The callback ignores its comments and success arguments, so the dialog is hidden
                // and the list reloaded whether or not posting worked.
                new AddCommentAdapter(pinId, userComment, (comments, success) -> {
                    materialDialog.hide();
                    this.loadComments();
                });
            }
        });

        // The adapter is created and attached before loadComments runs, since that method calls
        // load on this field.
        this.loadPinCommentAdapter = new LoadPinCommentAdapter(commentListView, this, pinId);
        commentListView.setAdapter(this.loadPinCommentAdapter);
        this.loadComments();
    }

    private void loadComments() {
        // The bar is looked up on each call and shown for every load. The load callback hides it
        // without checking success.
        final ProgressBar loadingProgressBar = (ProgressBar) this.findViewById(R.id.loadingProgressBar);
        loadingProgressBar.setVisibility(View.VISIBLE);
        this.loadPinCommentAdapter.load((comments, success) -> {
            loadingProgressBar.setVisibility(View.GONE);
        });
    }
}
