/*
 * Shows one pin loaded by the id in the launching intent, optionally jumping straight to its
 * comments. onCreate starts the pin load with the activity as callback, so all view wiring happens
 * in onComplete once the Pin arrives; until then the content stays hidden behind the progress bar.
 * The loaded pin is kept in a field that the click handlers, the like toggle and the full-screen
 * toggle all read, so none of them may run before onComplete. Comment counts reach the badge both
 * from a direct request and from a NotificationCenter event, and onDestroy unregisters by this
 * class.
 */
package zalrazo.activities.pinDetails;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import zalrazo.activities.comment.CommentActivity;
import zalrazo.activities.loginRegister.LoginRegisterActivity;
import zalrazo.activities.pins.PinListActivity;
import zalrazo.activities.video.PinVideoActivity;
import zalrazo.adapters.RequestCallback;
import zalrazo.adapters.comment.CommentCountAdapter;
import zalrazo.adapters.pins.DeletePinAdapter;
import zalrazo.adapters.pins.FlagPinAdapter;
import zalrazo.adapters.pins.LoadPinAdapter;
import zalrazo.adapters.pins.PinListType;
import zalrazo.adapters.pins.PinViewAdapter;
import zalrazo.adapters.pins.TogglePinLikeAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.image.GlideRoundedCornerTransform;
import zalrazo.image.ImageLoader;
import zalrazo.link.ClickAwareLinkMovementMethod;
import zalrazo.managers.UserManager;
import zalrazo.model.pins.Pin;
import zalrazo.model.util.ModelHelper;
import zalrazo.util.AlertUtils;
import zalrazo.util.LinkUtils;
import zalrazo.util.ShareUtil;
import zalrazo.util.TimeAgo;
import zalrazo.util.UserAnalyticsWrapper;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PinDetailsActivity extends FragmentActivity implements RequestCallback<Pin>,
        View.OnClickListener {

    private ProgressBar progressBar;
    private ScrollView pinContentScrollView;
    private BadgeView commentBadgeView;
    private BadgeView likeBadgeView;
    private boolean isExpanded;
    private PhotoViewAttacher photoViewAttacher;

    private Pin pin;
    /**
     * Set only when the intent carries a commentId; onComplete clears it before opening the
     * comments screen, so a later onComplete call does not open it a second time.
     */
    private UUID loadCommentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.PIN_DETAILS);
        setContentView(R.layout.activity_pin_details);
        this.progressBar = (ProgressBar) this.findViewById(R.id.loadingProgressBar);
        this.progressBar.setIndeterminate(true);
        // The intent must carry a "pinId" string in UUID form; a missing extra makes
        // UUID.fromString throw and the activity fails to start.
        UUID pinId = UUID.fromString(this.getIntent().getStringExtra("pinId"));
        String loadCommentId = getIntent().getStringExtra("commentId");
        if (loadCommentId != null) {
            this.loadCommentId = UUID.fromString(loadCommentId);
        }
        // The activity itself is the callback, so the loaded pin (or an error) arrives in
        // onComplete below.
        new LoadPinAdapter(pinId, this);
        // The callback's result is deliberately ignored.
        new PinViewAdapter(pinId, (aVoid, aBoolean) -> {
            // no-op
        });
    }

    @Override
    public void onComplete(Pin pin, boolean error) {
        // A null pin, a reported error or an activity already destroyed leaves the screen as it
        // is, with the progress bar still spinning.
        if (pin == null || error || this.isDestroyed()) {
            return;
        }
        this.pin = pin;
        // A freshly bound pin always starts in the collapsed, details-visible layout that
        // toggleFullScreenImage expects.
        isExpanded = false;
        pinContentScrollView = (ScrollView) this.findViewById(R.id.pinContentScrollView);
        pinContentScrollView.setVisibility(View.VISIBLE);
        final ImageButton gotoLocation = (ImageButton) this.findViewById(R.id.gotoLocation);
        gotoLocation.setVisibility(View.VISIBLE);
        gotoLocation.setOnClickListener(v -> {
            UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.MAP,
                    UserAnalyticsWrapper.Event.GOTO_MAP_LOCATION);
            NotificationCenter.dispatch("com.zalrazo.pha.recenter.map",
                    new LatLng(pin.getLatitude(), pin.getLongitude()));
        });
        ImageView fullScreenPinImage = (ImageView) this.findViewById(R.id.fullScreenPinImage);
        photoViewAttacher = new PhotoViewAttacher(fullScreenPinImage);
        ImageView playButton = (ImageView) this.findViewById(R.id.playButton);
        // Video pins show their thumbnail here and only stream the media through playPinVideo;
        // other pins load the media URL itself.
        String imageUrl = ModelHelper.pinIsVideo(pin) ? ModelHelper.urlForPinThumbnail(pin)
                : ModelHelper.urlForPinMedia(pin);
        DrawableImageViewTarget target = new DrawableImageViewTarget(fullScreenPinImage) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The progress bar is hidden only at this point, and toggleFullScreenImage refuses
                // to act while it is visible, so taps before the image is drawn do nothing.
                super.onResourceReady(resource, transition);
                progressBar.setVisibility(View.INVISIBLE);
                // update() makes the attacher pick up the newly set drawable before the scale type
                // is applied.
                photoViewAttacher.update();
                photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (ModelHelper.pinIsVideo(pin)) {
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.INVISIBLE);
                }
            }
        };
        Glide.with(this).load(imageUrl).into(target);
        TextView categoryTextView = (TextView) this.findViewById(R.id.categoryNameLabel);
        categoryTextView.setText(pin.getCategory().getName());
        TextView channelTextView = (TextView) this.findViewById(R.id.channelNameLabel);
        // Any exception while reading the channel name is only printed, leaving the label with its
        // layout text.
        try {
            channelTextView.setText(pin.getCategory().getChannel().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView timeAgoLabel = (TextView) this.findViewById(R.id.postedTimeLabel);
        // The count is cast to int only to choose the plural form; the full value is still the
        // format argument, so a count of 1 picks the singular string.
        String viewString = getResources().getQuantityString(R.plurals.views_stats,
                (int) pin.getViewCount(), pin.getViewCount());
        String timeAgoString = this.getString(R.string.time_ago_format,
                TimeAgo.timeAgo(pin.getCreated().getTime()));
        // HTML collapses ordinary spaces, so &nbsp; keeps the two-space gap between the time and
        // the view count.
        timeAgoLabel.setText(Html.fromHtml(timeAgoString + "&nbsp;&nbsp;" + viewString));
        ImageView imgCategory = (ImageView) this.findViewById(R.id.categoryIconImage);
        ImageLoader.loadWithoutLoader(Glide.with(this), ModelHelper.categoryImageUrl(pin.getCategory()),
                new GlideRoundedCornerTransform(this), imgCategory);
        ImageView userImageView = (ImageView) this.findViewById(R.id.userImageView);
        ImageLoader.loadWithoutLoader(Glide.with(this), ModelHelper.profilePictureForUser(pin.getUser()),
                ImageLoader.ImageScaleType.CENTER_CROP, userImageView);
        // Tapping the avatar opens a pin list filtered by USER_ID, holding a one-element id list
        // with this pin's author.
        userImageView.setOnClickListener(v -> {
            UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.USER_PUBLIC_PROFILE);
            Intent searchIntent = new Intent(PinDetailsActivity.this, PinListActivity.class);
            searchIntent.putExtra("pinListType", PinListType.USER_ID);
            ArrayList<String> ids = new ArrayList<>();
            ids.add(pin.getUser().getId().toString());
            searchIntent.putStringArrayListExtra("ids", ids);
            PinDetailsActivity.this.startActivity(searchIntent);
        });
        TextView userNameTextView = (TextView) this.findViewById(R.id.userNameTextView);
        userNameTextView.setText(pin.getUser().getUserName());
        TextView userProfile = (TextView) this.findViewById(R.id.userProfileView);
        userProfile.setText(Html.fromHtml(ModelHelper.profileHtmlForUser(pin.getUser())));
        final TextView pinDescriptionTextView = (TextView) this.findViewById(R.id.pinDetailsText);
        pinDescriptionTextView.setText(Html.fromHtml(ModelHelper.htmlFormattedPinDescription(pin)));
        // Without a movement method the links in the HTML description would render but not respond
        // to taps.
        pinDescriptionTextView.setMovementMethod(new ClickAwareLinkMovementMethod());
        LinkUtils.stripUnderlines(pinDescriptionTextView);
        photoViewAttacher.setOnViewTapListener((view, x, y) -> {
            toggleFullScreenImage();
        });
        // Pins without media cannot be zoomed; toggleFullScreenImage makes the same check before
        // expanding.
        photoViewAttacher.setZoomable(ModelHelper.pinHasMedia(pin));
        ((ImageButton) this.findViewById(R.id.shareBarButtonItem)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.commentBarButtonItem)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.likeBarButtonItem)).setOnClickListener(this);
        View commentCountAnchor = this.findViewById(R.id.commentCountAnchor);
        commentBadgeView = new BadgeView(this, commentCountAnchor);
        commentBadgeView.setBadgeBackgroundColor(ContextCompat.getColor(this,
                R.color.globalAccentColor));
        commentBadgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
        // A zero count returns early, so the comment badge stays hidden rather than showing "0".
        new CommentCountAdapter(pin.getId(), (count, aBoolean) -> {
            if (count.equals(0L)) {
                return;
            }
            commentBadgeView.setText(String.format("%d", count));
            commentBadgeView.show();
        });
        View likeCountAnchor = this.findViewById(R.id.likeCountAnchor);
        likeBadgeView = new BadgeView(this, likeCountAnchor);
        likeBadgeView.setBadgeBackgroundColor(this.getResources().getColor(R.color.globalAccentColor));
        likeBadgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
        // Runs only after likeBadgeView is created, which updatePinLikeCount relies on.
        updatePinLikeCount(pin);
        ImageButton deleteButton = (ImageButton) this.findViewById(R.id.deleteBarButtonItem);
        deleteButton.setOnClickListener(this);
        // Only the pin's author sees the delete button; onClick does not repeat this ownership
        // check.
        if (UserManager.getInstance().getLoggedInUserId().equals(pin.getUser().getId())) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
        }
        ((ImageButton) this.findViewById(R.id.flagBarButtonItem)).setOnClickListener(this);
        // Keeps the comment badge current when comments are loaded elsewhere; a count equal to 0
        // leaves the badge unchanged.
        NotificationCenter.register("com.zalrazo.pha.comments.loaded", count -> {
            if (count.equals(0)) {
                return;
            }
            commentBadgeView.setText(String.format("%d", count));
            commentBadgeView.show();
        });

        if (this.loadCommentId != null) {
            loadCommentId = null;
            showCommentDialog();
        }
    }

    /**
     * A non-zero count shows the badge with that number, while zero resets the text and hides it,
     * so a like removed down to 0 clears the badge.
     */
    private void updatePinLikeCount(Pin pin) {
        if (pin.getLikeCount() != 0) {
            likeBadgeView.setText(String.format("%d", pin.getLikeCount()));
            likeBadgeView.show();
        } else {
            likeBadgeView.setText("0");
            likeBadgeView.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters by this activity's class.
        NotificationCenter.unregister(this.getClass());
    }

    // OnClickListener

    @Override
    public void onClick(View v) {
        // Share and delete need no login check (delete is visible only to the author); comment,
        // like and flag first offer the login choices to signed-out users and stop there.
        switch (v.getId()) {
            case R.id.shareBarButtonItem:
                UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.PIN_DETAILS,
                        UserAnalyticsWrapper.Event.SHARE_ACTIVITY_SHEET_PRESENTED);
                ShareUtil.sharePin(this.pin, this);
                break;
            case R.id.commentBarButtonItem:
                if (!UserManager.getInstance().userIsLoggedIn()) {
                    showLoginAccountDialog();
                    return;
                }
                showCommentDialog();
                break;
            case R.id.likeBarButtonItem:
                if (!UserManager.getInstance().userIsLoggedIn()) {
                    showLoginAccountDialog();
                    return;
                }
                doLike();
                break;
            case R.id.deleteBarButtonItem:
                UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.PIN_DETAILS,
                        UserAnalyticsWrapper.Event.DELETE_PIN);
                AlertUtils.alertWithOKCancel(this, R.string.CONFIRM_DELETE_PIN_TITLE,
                        R.string.CONFIRM_DELETE_PIN_MESSAGE, (button, view) -> {
                    if (button == AlertUtils.AlertButton.OK) {
                        MaterialDialog spinnerDialog = AlertUtils.showProgressDialog(this,
                                this.getString(R.string.loading)).show();
                        // The response is not checked: whether or not the delete succeeded, the
                        // spinner closes, the activity finishes and a channel-selection change
                        // with an empty list is broadcast.
                        new DeletePinAdapter(pin.getId(), (statusResponse, networkError) -> {
                            spinnerDialog.hide();
                            finish();
                            NotificationCenter.dispatch("com.zalrazo.pha.channel.selection.change",
                                    Collections.emptyList());
                        });
                    }
                }).show();
                break;
            case R.id.flagBarButtonItem:
                if (!UserManager.getInstance().userIsLoggedIn()) {
                    showLoginAccountDialog();
                    return;
                }
                UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.PIN_DETAILS,
                        UserAnalyticsWrapper.Event.REPORT_PIN);
                AlertUtils.alertWithOKCancel(this, R.string.CONFIRM_FLAG_PIN_TITLE,
                        R.string.CONFIRM_FLAG_PIN, (button, view) -> {
                    if (button == AlertUtils.AlertButton.OK) {
                        MaterialDialog spinnerDialog = AlertUtils.showProgressDialog(this,
                                this.getString(R.string.loading)).show();
                        new FlagPinAdapter(pin.getId(), (statusResponse, networkError) -> {
                            spinnerDialog.hide();
                            // The confirmation toast appears only when the flag request had no
                            // network error; on error the spinner just closes.
                            if (!networkError) {
                                AlertUtils.toast(R.string.PIN_FLAGGED, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }).show();
                break;
        }
    }

    /**
     * Toggles the like, then reloads the pin to read the new like count instead of adjusting it
     * locally. The spinner stays up until that reload answers, or closes at once if the toggle
     * reports an error.
     */
    private void doLike() {
        MaterialDialog spinnerDialog = AlertUtils.showProgressDialog(this,
                this.getString(R.string.loading)).show();
        new TogglePinLikeAdapter(pin.getId(), UserManager.getInstance().getLoggedInUserId(),
                (statusResponse, aBoolean) -> {
            if (!aBoolean) {
                // The reloaded pin only updates the badge; the pin field is left as the originally
                // loaded object.
                new LoadPinAdapter(pin.getId(), (pin, error) -> {
                    spinnerDialog.hide();
                    if (pin != null) {
                        updatePinLikeCount(pin);
                    }
                });
            } else {
                spinnerDialog.hide();
            }
        });
    }

    /**
     * Used both by the comment button and by the commentId deep link at the end of onComplete.
     */
    private void showCommentDialog() {
        UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.COMMENTS);
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("pinId", pin.getId().toString());
        this.startActivity(intent);
    }

    /**
     * Returns early for pins without media and while the image is still loading; video pins open
     * the player instead of expanding. Otherwise each tap flips between two layouts.
     */
    private void toggleFullScreenImage() {
        if (!ModelHelper.pinHasMedia(pin)) {
            return;
        }
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (ModelHelper.pinIsVideo(pin)) {
            playPinVideo();
            return;
        }
        UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.PIN_DETAILS,
                UserAnalyticsWrapper.Event.FULL_SCREEN_MEDIA);
        final ImageButton gotoLocation = (ImageButton) this.findViewById(R.id.gotoLocation);
        if (isExpanded) {
            photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Collapsing slides the details back to their normal offset and refills the frame with
            // CENTER_CROP.
            pinContentScrollView.animate().translationY(0);
            gotoLocation.setVisibility(View.VISIBLE);
            isExpanded = false;
        } else {
            photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Expanding moves the details down by their own height so they leave the view, and
            // FIT_CENTER shows the whole image.
            pinContentScrollView.animate().translationY(pinContentScrollView.getHeight());
            gotoLocation.setVisibility(View.GONE);
            isExpanded = true;
        }
    }

    private void playPinVideo() {
        UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.PIN_DETAILS,
                UserAnalyticsWrapper.Event.PLAY_PIN_VIDEO);
        Intent intent = new Intent(this, PinVideoActivity.class);
        intent.putExtra("videoUrl", ModelHelper.urlForPinMedia(pin));
        this.startActivity(intent);
    }

    private void showLoginAccountDialog() {
        // The title format is filled with the "APP_STORMPINS_TITLE" remote-config string.
        String title = String.format(getResources().getString(R.string.login_dialog_title),
                FirebaseRemoteConfig.getInstance().getString("APP_STORMPINS_TITLE"));
        AlertUtils.alertWithList(this, title, R.array.login_options, position -> {
            // List position 0 passes 1 to addLoginRegisterScreen and position 1 passes 0; any
            // other position does nothing.
            switch (position) {
                case 0:
                    addLoginRegisterScreen(1);
                    break;
                case 1:
                    addLoginRegisterScreen(0);
                    break;
            }
        }).show();
    }

    /**
     * Finishes this activity after starting the login/register screen, so returning from it does
     * not come back to this pin.
     */
    private void addLoginRegisterScreen(int registerLogin) {
        Intent intent = new Intent(PinDetailsActivity.this, LoginRegisterActivity.class);
        intent.putExtra("KEY_LOGIN", registerLogin);
        startActivity(intent);
        finish();
    }
}
