/*
 * Binds a list of livestream items to rows showing the title, a relative update time and a
 * thumbnail, and reports row taps to a listener. The adapter keeps the list it was given by
 * reference, so row count and contents follow that list. Each holder parses the item's update time
 * and loads the image with Glide on every bind.
 */
package com.bradanor.mobilemet.views.rss;

import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.models.Livestream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LivestreamAdapter extends RecyclerView.Adapter<LivestreamAdapter.LivestreamHolder>
{
    public interface LivestreamAdapterListener
    {
        void onItemClick(Livestream.LivestreamItem item);
    }

    private final LivestreamAdapterListener listener;
    private final List<Livestream.LivestreamItem> items;

    public  LivestreamAdapter(List<Livestream.LivestreamItem> items, LivestreamAdapterListener listener)
    {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LivestreamHolder holder, int position)
    {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public LivestreamHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Rows reuse the category item layout; the holder expects it to contain imageView,
        // txtTitle and txtTimestamp.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tablet_categories_view_item, parent, false);
        return new LivestreamHolder(itemView, listener);
    }

    public static class LivestreamHolder extends RecyclerView.ViewHolder
    {
        private final TextView titleView;
        private final SimpleDateFormat dateFormat;
        private final TextView timestampView;
        private final ImageView thumbnail;
        private final LivestreamAdapterListener listener;

        public LivestreamHolder(View view, LivestreamAdapterListener listener)
        {
            super(view);
            thumbnail = view.findViewById(R.id.imageView);
            titleView = view.findViewById(R.id.txtTitle);
            timestampView = view.findViewById(R.id.txtTimestamp);
            // Update times are parsed as UTC in the form year-month-day, a literal T, then
            // hours:minutes:seconds.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.listener = listener;
        }

        public void bind(@NonNull Livestream.LivestreamItem item)
        {
            titleView.setText(item.getTitle());
            try
            {
                // On a parse failure the trace is printed and the timestamp view keeps its
                // previous text; the title and thumbnail are still set.
                Date date = dateFormat.parse(item.getUpdated());

                // Joins a relative time with minute resolution and the clock time, for example "5
                // minutes ago, 14:30" on a 24-hour device or "5 minutes ago, 2:30 PM" otherwise.
                // The clock formatter has no zone set, so it shows the device's default zone.
                String formattedString = String.format("%s, %s",
                        DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, 0),
                        (DateFormat.is24HourFormat(itemView.getContext()) ? new SimpleDateFormat("HH:mm", Locale.US) : new SimpleDateFormat("h:mm a", Locale.US))
                                .format(date.getTime())
                );
                timestampView.setText(formattedString);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            final String image = item.getImage();
            // Memory and disk caching are both turned off, so each bind downloads the thumbnail
            // again.
            Glide.with(thumbnail)
                    .load(image)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(thumbnail);

            // The listener is set on every bind so a recycled row reports the item it currently
            // shows.
            itemView.setOnClickListener(view -> listener.onItemClick(item));
        }
    }
}
