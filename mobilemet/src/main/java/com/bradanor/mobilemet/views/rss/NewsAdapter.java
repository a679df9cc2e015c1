/*
 * Cursor-backed list adapter for news rows that tracks one current video row, played through a
 * shared player from the controller. initPlayer switches the previous video row back to its image
 * and, when online, loads the tapped row's media. It then resumes from a position saved per guid
 * in timePositions and swaps the row into player mode. removeTimePosition and clearCursor rewind
 * or stop that playback. updateCursor replaces the rows and the saved positions together, and a
 * null cursor empties the list and stops the player. Image taps on a row go to the listener.
 */
package com.bradanor.mobilemet.views.rss;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.Controllers.PlayerController;
import com.bradanor.mobilemet.Controllers.PlayerControllerInstance;
import com.bradanor.mobilemet.R;

import java.util.HashMap;
import java.util.Map;

public class NewsAdapter extends RecyclerView.Adapter<NewsHolder>
{
    public final float density;

    @Nullable
    public NewsHolder currentVideoHolder = null;

    @NonNull
    private final PlayerControllerInstance playerController;
    /**
     * Guid of the item last handed to initPlayer; cleared by removeCurrentId and
     * removeTimePosition.
     */
    @Nullable
    private String currentGuid = null;
    @Nullable
    private Cursor cursor;
    private final String localImagePath;
    private final boolean useLocalImage;
    private final NewsAdapterListener listener;
    @NonNull
    private final Map<String, Long> timePositions = new HashMap<>();

    /**
     * Glide requests need a live context: null and destroyed or finishing activities give false,
     * and any other context, such as an application context, gives true.
     */
    public static boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }

        return true;
    }

    public NewsAdapter(@NonNull PlayerControllerInstance playerController, float density, @Nullable Cursor cursor, String localImagePath, boolean useLocalImage, NewsAdapterListener listener)
    {
        this.playerController = playerController;
        this.cursor = cursor;
        this.localImagePath = localImagePath;
        this.useLocalImage = useLocalImage;
        this.listener = listener;
        this.density = density;
    }

    public void addTimePosition(String guid, long position)
    {
        timePositions.put(guid, position);
    }

    public void clearCursor()
    {
        cursor = null;
        // Stopping and clearing media items keeps the player from carrying on with an item whose
        // row no longer exists.
        Player player = playerController.getPlayer();
        if (player != null)
        {
            player.stop();
            player.clearMediaItems();
        }
        notifyDataSetChanged();
    }

    @Nullable
    public String getCurrentGuid()
    {
        return currentGuid;
    }

    @Override
    public int getItemCount()
    {
        return cursor != null ? cursor.getCount() : 0;
    }

    public Long getPosition(String guid)
    {
        // Returns null for a guid with no saved position.
        return timePositions.get(guid);
    }

    /**
     * Uses the player of the controller passed in, not the adapter's own controller, and expects
     * it to be non-null. When offline no new media is set, so the player resumes whatever it
     * already holds.
     */
    public void initPlayer(NewsHolder currentHolder, PlayerController playerController, boolean isOnline)
    {
        String url = currentHolder.getUrl();
        String urlMimetype = currentHolder.getUrl_mimetype();
        String guid = currentHolder.getGuid();

        // Reverting the old row first keeps its image from staying hidden once another row owns
        // the player.
        if (currentVideoHolder != null) currentVideoHolder.showImage();
        currentVideoHolder = currentHolder;

        Player player = playerController.getPlayer();
        if (isOnline)
        {
            int type = Util.inferContentType(Uri.parse(url));
            // The HLS mime type is forced when the inferred type is HLS, RTSP or unknown and
            // neither the URL nor the mime type mentions mp4. A URL ending in .m3u8 or with no
            // known extension gets M3U8, while one containing .mp4 gets no explicit mime type. url
            // and urlMimetype must be non-null here.
            boolean isHLS = (type == C.CONTENT_TYPE_HLS || type == C.CONTENT_TYPE_RTSP || type == C.CONTENT_TYPE_OTHER)
                    && !(url.contains(".mp4") || urlMimetype.contains("mp4"));
            Uri uri = Uri.parse(url);
            MediaItem.Builder mItem = new MediaItem.Builder()
                    .setUri(uri)
                    .setAdsConfiguration(playerController.getDefaultAdsConfiguration())
                    .setMediaId(guid);
            if (isHLS)
            {
                mItem.setMimeType(MimeTypes.APPLICATION_M3U8);
            }
            MediaItem mediaItem = mItem.build();
            // Volume is reset to full for each new item, so the mute box below comes out
            // unchecked.
            player.setVolume(1);
            player.setMediaItem(mediaItem);
            Long position = timePositions.get(guid);
            // Starts at the saved position for this guid, or at 0 if none was saved; seeking
            // before prepare sets where playback begins.
            player.seekTo(position != null ? position : 0);
            player.prepare();
        }
        currentGuid = guid;
        currentHolder.getMuteButton().setChecked(player.getVolume() == 0f);

        player.setPlayWhenReady(true);
        showPlayer(currentHolder);
    }

    @NonNull
    @Override
    public NewsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tablet_categories_view_item, viewGroup, false);
        NewsHolder holder = new NewsHolder(itemView, viewGroup);
        // Same toggle as the full-screen player: any volume above zero mutes, and zero restores
        // full volume.
        holder.getMuteButton().setOnClickListener(v -> {
            Player player = playerController.getPlayer();
            if (player != null)
            {
                if (player.getVolume() > 0f) player.setVolume(0f);
                else player.setVolume(1f);
            }
        });
        // Only the image is clickable; the listener receives the holder, which carries the bound
        // url, guid and mime type.
        holder.getImageview().setOnClickListener(v -> listener.onItemClick(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull NewsHolder holder, int position)
    {
        if (cursor != null)
        {
            // Each bind moves the shared cursor to the row's position before reading. Columns are
            // looked up by name, and a missing column throws.
            cursor.moveToPosition(position);
            String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String icon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
            String url_mimetype = cursor.getString(cursor.getColumnIndexOrThrow("url_mimetype"));
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            String guid = cursor.getString(cursor.getColumnIndexOrThrow("guid"));

            holder.onBind(title, description, date, url, url_mimetype, id, icon,
                    localImagePath, useLocalImage, guid);
        }
    }

    public void removeCurrentId()
    {
        currentGuid = null;
    }

    public void removeTimePosition(String guid, @Nullable Player player)
    {
        // Forgets the saved position and the current guid. The player is rewound only if it holds
        // this guid's item, but it is paused in any case.
        timePositions.remove(guid);
        currentGuid = null;
        if (player != null)
        {
            MediaItem mediaItem = player.getCurrentMediaItem();
            if (mediaItem != null && mediaItem.mediaId.equals(guid))
            {
                player.seekTo(0);
            }
            player.setPlayWhenReady(false);
        }
    }

    public void showPlayer(NewsHolder currentHolder)
    {
        currentVideoHolder = currentHolder;
        // Does not revert an earlier current row; initPlayer does that before calling here.
        currentHolder.showPlayer();
    }

    public void updateCursor(Cursor cursor, Map<String, Long> timePositions)
    {
        if (cursor != null)
        {
            // The entries are copied into the existing map, so later changes to the caller's map
            // do not reach the adapter.
            this.cursor = cursor;
            this.timePositions.clear();
            this.timePositions.putAll(timePositions);
            notifyDataSetChanged();
        }
        else
        {
            // A null cursor is treated as an empty feed: rows vanish and playback stops.
            clearCursor();
        }
    }
}
