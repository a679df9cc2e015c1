/*
 * Fills a pin list row with a pin's data: the background image, the play marker, the profile or
 * map avatar, the category icon, the user name, the HTML description, plural stats and the age.
 * The list type changes two things. A USER_ID list shows a small static map instead of the profile
 * picture. Tapping the avatar opens that user's pin list only outside USER_ID and APP_ID lists.
 */
package zalrazo.cells;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnotra.weather.app.R;

import java.util.ArrayList;

import zalrazo.activities.pins.PinListActivity;
import zalrazo.adapters.pins.PinListType;
import zalrazo.image.GlideRoundedCornerTransform;
import zalrazo.image.ImageLoader;
import zalrazo.link.ClickAwareLinkMovementMethod;
import zalrazo.model.util.ModelHelper;
import zalrazo.pha.model.pins.Pin;
import zalrazo.util.LinkUtils;
import zalrazo.util.TimeAgo;
import zalrazo.util.UserAnalyticsWrapper;

public class PinCell extends FrameLayout {

    public PinCell(Context context) {
        super(context);
    }

    public PinCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPin(final Pin pin, final PinListType pinListType) {
        final ImageView backgroundImageView = (ImageView)findViewById(R.id.pinImageBackground);
        // Pins with media show their thumbnail. Other pins fall back to a static map at the pin's
        // latitude and longitude, zoom 16.
        if(ModelHelper.pinHasMedia(pin)) {
            ImageLoader.loadWithoutLoader(Glide.with(getContext()), ModelHelper.urlForPinThumbnail(pin),
                    ImageLoader.ImageScaleType.CENTER_CROP, backgroundImageView);
        } else {
            final String staticMapUrl = getContext().getString(
                    R.string.static_maps_url, pin.getLatitude(), pin.getLongitude(), 16);

            ImageLoader.loadWithoutLoader(Glide.with(getContext()), staticMapUrl,
                    ImageLoader.ImageScaleType.CENTER_CROP, backgroundImageView);
        }

        final ImageView playButton = (ImageView)findViewById(R.id.playButton);
        if (ModelHelper.pinIsVideo(pin)) {
            playButton.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the button keeps its layout space on non-video pins.
            playButton.setVisibility(INVISIBLE);
        }

        final ImageView profileImageView = (ImageView)findViewById(R.id.pinProfileImageView);

        // In a USER_ID list the avatar slot shows a 90×90 static map at zoom 15. Every other list
        // type shows the pin user's profile picture.
        final String imageUrl = pinListType == PinListType.USER_ID ? getContext().getString(
            R.string.static_maps_url_screen_size, pin.getLatitude(), pin.getLongitude(), 15, 90, 90)
            : ModelHelper.profilePictureForUser(pin.getUser());

        ImageLoader.loadWithoutLoader(Glide.with(getContext()), imageUrl, ImageLoader.ImageScaleType.CENTER_CROP,
            profileImageView);

        // Each tap logs the analytics event. The navigation decision is left to
        // didClickProfileImage.
        profileImageView.setOnClickListener(view -> {
            UserAnalyticsWrapper.logEvent(
                UserAnalyticsWrapper.Screen.PIN_CELL,
                UserAnalyticsWrapper.Event.SELECT_USER_IMAGE);
            didClickProfileImage(pinListType, pin);
        });

        final ImageView categoryImageView = (ImageView)findViewById(R.id.pinCategoryImage);

        ImageLoader.loadWithoutLoader(Glide.with(getContext()), ModelHelper.categoryImageUrl(pin.getCategory()),
            new GlideRoundedCornerTransform(getContext()), categoryImageView);


        final TextView pinUsernameTextView = (TextView)findViewById(R.id.pinUsernameText);
        // When the pin has no user, the username view is left untouched.
        if(pin.getUser() != null)
            pinUsernameTextView.setText(pin.getUser().getUserName());

        final TextView pinDescriptionTextView = (TextView)findViewById(R.id.pinDescriptionText);
        // The description is rendered as HTML with clickable links. Underlines are stripped only
        // after the text and movement method are in place.
        pinDescriptionTextView.setText(Html.fromHtml(ModelHelper.htmlFormattedPinDescription(pin)));
        pinDescriptionTextView.setMovementMethod(new ClickAwareLinkMovementMethod());

        LinkUtils.stripUnderlines(pinDescriptionTextView);

        final TextView statsTextView = (TextView)findViewById(R.id.pinUserStatusTextView);
        // The counts are cast to int only to choose the plural form. The uncast value is what gets
        // formatted. For example, 1 view picks the singular string.
        final String viewsStatsString = getContext().getResources().getQuantityString(R.plurals.views_stats,
            (int)pin.getViewCount(), pin.getViewCount());

        final String commentsStatsString = getContext().getResources().getQuantityString(R.plurals.comments_stats,
            (int)pin.getCommentCount(), pin.getCommentCount());

        final String pinLikesText = getContext().getResources().getQuantityString(
            R.plurals.pin_like_stats,
            pin.getLikeCount(),
                pin.getLikeCount());
        // The order is comments, views, likes, separated by two non-breaking spaces. The joined
        // string is parsed as HTML so those entities render.
        statsTextView.setText(Html.fromHtml(commentsStatsString + "&nbsp;&nbsp;" + viewsStatsString + "&nbsp;&nbsp;" + pinLikesText));

        final TextView timeTextView = (TextView)findViewById(R.id.pinTimeText);
        // pin.getCreated() must be non-null. Its millisecond time is turned into a relative age
        // string.
        timeTextView.setText(TimeAgo.timeAgo(pin.getCreated().getTime()));
    }

    private void didClickProfileImage(final PinListType pinListType, final Pin pin) {

        // In USER_ID and APP_ID lists a profile tap is only logged. Elsewhere, for a pin with a
        // user, it opens a USER_ID pin list whose "ids" extra holds just this pin's user id.
        if (pinListType != PinListType.USER_ID && pinListType != PinListType.APP_ID
                && pin.getUser() != null) {
            // The public-profile screen view is logged only when navigation actually happens.
            UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.USER_PUBLIC_PROFILE);
            final Intent intent = new Intent(getContext(), PinListActivity.class);
            intent.putExtra("pinListType", PinListType.USER_ID);

            final ArrayList<String> userIds = new ArrayList<>();
            // The user's id is passed as a string, making a one-element "ids" list for the USER_ID
            // pin list.
            userIds.add(pin.getUser().getId().toString());

            intent.putStringArrayListExtra("ids", userIds);
            getContext().startActivity(intent);
        }
    }


}
