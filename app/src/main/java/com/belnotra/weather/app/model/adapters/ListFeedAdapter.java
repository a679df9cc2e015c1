/*
 * Shows a string-to-string map as a RecyclerView list of tappable text rows, each showing a value
 * and reporting its key when tapped. The constructor and updateAdapter both copy the map's keys
 * into keyList, so row positions index that list and onBindViewHolder looks each value up through
 * it. The bound key is stored as the text view's tag, and the holder's click handler reads that
 * tag back and passes it to the listener's onItemClick.
 */
package com.belnotra.weather.app.model.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.db.LocationEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListFeedAdapter extends RecyclerView.Adapter<ListFeedAdapter.FeedViewHolder> {

    private HashMap<String,String > mData;
    private OnItemClickListener listener;
    /**
     * Key snapshot taken whenever the map is set; row n shows the value for keyList.get(n), so row
     * order follows the map's key-set iteration order, which HashMap does not fix.
     */
    private List<String> keyList;

    /**
     * The key list is rebuilt before the notify call because the rebind that follows reads values
     * by position through it.
     */
    public void updateAdapter(HashMap<String, String> data) {
        this.mData = data;
        keyList = new ArrayList<>(mData.keySet());
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(String string);

        void onItemDeleted(int position);

        void onDeleteAllRecentItem();

        void onSearchItemClick(LocationEntity key);
    }




    public ListFeedAdapter(FragmentActivity activity, HashMap<String, String> data, OnItemClickListener listener) {
        mData = data;
        this.listener = listener;
        keyList = new ArrayList<>(mData.keySet());
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_search_list_item, parent, false);
        return new FeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        holder.location.setText(mData.get(keyList.get(position)));
        // The tag holds the map key, not the shown value, so a tap reports the key.
        holder.location.setTag(keyList.get(position));
    }

    @Override
    public int getItemCount() {
        return Math.max(mData.size(), 0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView location;

        public FeedViewHolder(View itemView) {
            super(itemView);

            location = itemView.findViewById(R.id.text_location);
            location.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads back the key that onBindViewHolder stored as this view's tag.
            String location=v.getTag().toString();

            listener.onItemClick(location);
        }
    }
}
