/*
 * Backs a ListView with the comments of one pin. load() fetches the comment page, sorts it oldest
 * first and swaps it into the list. It then signals the view to redraw and broadcasts the new
 * count through NotificationCenter. The overridden notifyDataSetChanged scrolls to the last row,
 * so the newest comment is shown after each load. getView recycles or inflates a CommentCell per
 * row and fills it from the held list.
 */
package zalrazo.adapters.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belnotra.weather.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import zalrazo.activities.comment.cell.CommentCell;
import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.events.NotificationCenter;
import zalrazo.model.comment.CommentPageResponse;
import zalrazo.pha.model.comments.Comment;

public class LoadPinCommentAdapter extends BaseAdapter {

    private final Context context;
    private final UUID pinId;
    private final ListView listView;
    /**
     * Most recent request, kept so a later load() can ask it to cancel before starting another.
     */
    private AsyncAdapter<CommentPageResponse> adapter;
    /**
     * Starts empty rather than null so getCount and the empty check work before the first load
     * completes.
     */
    private List<Comment> pinComments = new ArrayList<>();

    public LoadPinCommentAdapter(ListView listView, Context context, UUID pinId) {
        this.listView = listView;
        this.context = context;
        this.pinId = pinId;
    }

    /**
     * Each call requests the cancel of any earlier request, so a slower older response is less
     * likely to overwrite a newer list.
     */
    public void load(RequestCallback<CommentPageResponse> completionCallback) {
        if (adapter != null) {
            adapter.cancel(true);
        }

        this.adapter = new AsyncAdapter<>(
                CommentPageResponse.class,
                "pins/" + pinId + "/comments",
                (response, error) -> {
                    // On success the content is copied into a fresh list and sorted before it
                    // replaces pinComments, so the adapter never exposes a half-sorted list. The
                    // comment count is then dispatched.
                    if (!error) {
                        ArrayList<Comment> comments = new ArrayList<>(response.getContent());
                        sortComments(comments);
                        this.pinComments = comments;
                        notifyDataSetChanged();
                        NotificationCenter.dispatch("com.zalrazo.pha.comments.loaded", pinComments.size());
                    }
                    // The caller is told in both outcomes, and gets the raw response even when
                    // error is true.
                    if (completionCallback != null) {
                        completionCallback.onComplete(response, error);
                    }
                });
    }

    /**
     * Sorts in place by creation time ascending, e.g. created times 300, 100, 200 become 100, 200,
     * 300, which puts the newest comment last.
     */
    public void sortComments(ArrayList<Comment> comments) {
        Collections.sort(comments, new Comparator<Comment>() {
            @Override
            public int compare(Comment c1, Comment c2) {
                return Long.compare(c1.getCreated().getTime(), c2.getCreated().getTime());
            }
        });
    }

    /**
     * After the redraw, the list jumps to the last row. The jump is posted so it runs after the
     * ListView has taken in the new count.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Skipped when empty, since size() - 1 would give -1.
        if (pinComments.isEmpty()) {
            return;
        }
        listView.post(() -> listView.setSelection(pinComments.size() - 1));
    }

    @Override
    public int getCount() {
        return pinComments.size();
    }

    @Override
    public Object getItem(int position) {
        return pinComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment comment = (Comment) getItem(position);

        // A recycled row is reused as is; only a missing one is inflated. The cast below requires
        // the comment_cell layout root to be a CommentCell.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.comment_cell, null);
        }

        CommentCell pinCell = (CommentCell) convertView;
        pinCell.setComment(comment);

        return pinCell;
    }

}
