/*
 * Holds the views of one news row, fills them in onBind from values the adapter reads out of a
 * cursor row, and switches the row between its image and its video area. onBind stores the item's
 * url, guid, mime type and id for the adapter's player setup and formats the publish date. It
 * loads the thumbnail from a URL, from a local file or not at all. showImage and showPlayer record
 * the current mode in mediaType, so repeated calls do nothing. In single-column layouts they also
 * hide the mute box or move the text fields under the media container.
 */
package com.bradanor.mobilemet.views.rss;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NewsHolder extends RecyclerView.ViewHolder
{
    private final View fieldsView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView timestampView;
    private final ImageView imageView;
    private final CheckBox muteButton;
    private final Context context;
    private final FrameLayout mediaContainer;
    final SimpleDateFormat dateFormat;
    private String url;
    private  String guid;
    private String urlMimetype;
    private String imageUrl = "";
    private long id;
    private String itemTitle;
    private MediaType mediaType = MediaType.IMG;

    public NewsHolder(View view, @NonNull ViewGroup viewGroup)
    {
        super(view);
        // Tagging the item view with its holder lets code that only has the view get back to the
        // holder.
        view.setTag(this);

        context = viewGroup.getContext();
        // News dates are parsed as UTC in the form year-month-day hours:minutes:seconds with a
        // space, not the T used by the livestream rows.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Clipping to the outline keeps the image and video inside the item layout's outline
        // shape.
        view.findViewById(R.id.viewItemLayout).setClipToOutline(true);
        titleView = view.findViewById(R.id.txtTitle);
        descriptionView = view.findViewById(R.id.txtDescription);
        timestampView = view.findViewById(R.id.txtTimestamp);
        imageView = view.findViewById(R.id.imageView);
        fieldsView = view.findViewById(R.id.txtFields);
        muteButton = fieldsView.findViewById(R.id.muteButton);
        mediaContainer = view.findViewById(R.id.media_container);

        // Rows start in image mode, where the mute box stays disabled until showPlayer enables it.
        muteButton.setEnabled(false);

        // With a single column the mute box is hidden in image mode. Only CHANGING layout
        // animations are kept, so the fields move when their layout changes instead of fading in
        // or out. The layout must give fieldsView a LayoutTransition.
        if (TabletCategoriesView.numColumns == 1)
        {
            muteButton.setVisibility(View.GONE);
            LayoutTransition layoutTransition = ((ViewGroup)fieldsView).getLayoutTransition();
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
            layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
            layoutTransition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            layoutTransition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        }
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getUrl_mimetype() {
        return urlMimetype;
    }

    public String getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public ImageView getImageview() {
        return imageView;
    }

    public String getUrl() {
        return url;
    }

    public CheckBox getMuteButton() {
        return muteButton;
    }

    public FrameLayout getMediaContainer() {
        return mediaContainer;
    }

    public void onBind(String itemTitle, @Nullable String description, String date, String url, String urlMimeType, long id, @Nullable String imageUrl, String localImagePath, boolean useLocalImage, String guid)
    {
        this.url = url;
        this.urlMimetype = urlMimeType;
        this.id = id;
        this.guid = guid;
        this.itemTitle = itemTitle;

        titleView.setText(itemTitle);
        // the layout may have no description view
        if (descriptionView != null) descriptionView.setText(description);

        try
        {
            Date dateParsed = dateFormat.parse(date);

            // Builds "relative time, clock time", for example "3 hours ago, 09:05" in 24-hour mode
            // or "3 hours ago, 9:05 AM". An unparseable date is printed and the timestamp text
            // stays as it was.
            String stringDate = String.format("%s, %s",
                    DateUtils.getRelativeTimeSpanString(dateParsed.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, 0),
                    (DateFormat.is24HourFormat(context) ? new SimpleDateFormat("HH:mm", Locale.US) : new SimpleDateFormat("h:mm a", Locale.US))
                            .format(dateParsed.getTime())
            );

            timestampView.setText(stringDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        if (imageUrl != null && !imageUrl.isEmpty())
        {
            // Glide is called again only when the URL differs from the one bound last, so
            // rebinding the same item does not reload an image fetched with caching off. The first
            // non-empty URL always loads because imageUrl starts empty.
            if (!imageUrl.equals(this.imageUrl) && NewsAdapter.isValidContextForGlide(context))
            {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(imageUrl)
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(imageView);
            }
        }
        else if (useLocalImage)
        {
            // With no image URL, the row can show a drawable decoded from a local file;
            // createFromPath gives null if it cannot decode, leaving the image empty.
            Drawable drawable = Drawable.createFromPath(localImagePath);
            imageView.setImageDrawable(drawable);
        }
        else
        {
            // Otherwise any pending Glide load is cancelled before the image is blanked, so a late
            // result cannot fill a recycled row.
            if (NewsAdapter.isValidContextForGlide(context)) Glide.with(context).clear(imageView);
            imageView.setImageDrawable(null);
        }
        // Stored even when null or when the load was skipped for an invalid context, so the next
        // bind compares against this item's URL.
        this.imageUrl = imageUrl;
    }

    public void showImage()
    {
        // Only a change of mode does any work, so calling this on a row already showing its image
        // does nothing.
        if (mediaType != MediaType.IMG)
        {
            mediaType = MediaType.IMG;
            imageView.setVisibility(View.VISIBLE);
            // bringToFront raises the image over its siblings in the same parent.
            imageView.bringToFront();
            muteButton.setEnabled(false);
            // In single-column layouts the mute box is hidden and the fields' top-to-bottom
            // constraint is removed, so they no longer sit under the media container.
            if (TabletCategoriesView.numColumns == 1)
            {
                muteButton.setVisibility(View.GONE);
                ((ConstraintLayout.LayoutParams)fieldsView.getLayoutParams()).topToBottom = ConstraintLayout.LayoutParams.UNSET;
            }
        }
    }

    public void showPlayer()
    {
        if (mediaType != MediaType.VIDEO)
        {
            mediaType = MediaType.VIDEO;
            // Hiding the image uncovers the media container, and the mute box becomes usable in
            // every layout.
            imageView.setVisibility(View.GONE);
            muteButton.setEnabled(true);
            muteButton.setVisibility(View.VISIBLE);

            // In single-column layouts the text fields are anchored below the media container.
            if (TabletCategoriesView.numColumns == 1)
            {
                ((ConstraintLayout.LayoutParams)fieldsView.getLayoutParams()).topToBottom = R.id.media_container;
            }
        }
    }
    /**
     * The two display modes a row can be in; rows start in IMG.
     */
    enum MediaType
    {
        IMG, VIDEO
    }
}
