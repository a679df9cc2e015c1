/*
 * Builds a pin from the media handed over by the picker, a chosen category, a map location and an
 * optional description, then uploads it. Category and location are chosen on other screens and
 * arrive as NotificationCenter events that set selectedCategory and pinLocation; media changes
 * come back through onActivityResult with result code 4. Dropping happens in two stages: the menu
 * item validates, disables the menu and starts the S3 media upload. The upload's completion
 * callback then validates again, turns the description's links into markdown, hands the pin to
 * UploadManager and finishes. A cancelled or failed upload re-enables the menu.
 */
package zalrazo.activities.forms.pin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;

import org.apache.commons.lang3.StringEscapeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zalrazo.activities.BaseAdActivity;
import zalrazo.aws.LocalAWSUtil;
import zalrazo.aws.S3MediaInfo;
import zalrazo.events.NotificationCenter;
import zalrazo.image.ImageLoader;
import zalrazo.managers.UploadManager;
import zalrazo.media.MediaInfo;
import zalrazo.media.MediaPickerActivity;
import zalrazo.model.util.ModelHelper;
import zalrazo.pha.model.IdEntity;
import zalrazo.pha.model.categories.Category;
import zalrazo.pha.model.pins.MediaType;
import zalrazo.util.AlertUtils;
import zalrazo.util.Tooltip;
import zalrazo.util.UserAnalyticsWrapper;

public class DropPinFormActivity extends BaseAdActivity implements Tooltip.TooltipClickListener, LocalAWSUtil.s3UploadListener {
    /**
     * At 0 every menu item is enabled, at any other value all are disabled. It is 1 while the S3
     * upload runs and returns to 0 when the upload is cancelled or fails.
     */
    private int mMenuState = 0;
    /**
     * Matches one href attribute whose value is double-quoted, single-quoted or unquoted; group 1
     * is the whole value, quotes included.
     */
    private static final String HREF = "\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))";
    /**
     * Matches a whole anchor element case-insensitively: group 1 is the attribute text after the
     * a, group 2 the link text. The lazy match keeps two links on one line separate.
     */
    private static final String LINK = "(?i)<a([^>]+)>(.+?)</a>";
    private static final Pattern A_TAG_PATTERN = Pattern.compile(LINK);
    private static final Pattern HREF_TAG_PATTERN = Pattern.compile(HREF);
    /**
     * Set only through setupMediaSection; showMissingFieldError rejects it when its media location
     * is null.
     */
    private MediaInfo mediaInfo;
    private Category selectedCategory;
    private LatLng pinLocation;
    private Tooltip tooltip;
    /**
     * Filled by onMediaUploadComplete and passed to UploadManager with the pin.
     */
    private S3MediaInfo s3MediaInfo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AWS client is set up before any upload can be started.
        new LocalAWSUtil().initialiseAWSClient(DropPinFormActivity.this);
        UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.DROP_PIN);

        setContentView(R.layout.activity_drop_pin_form);
        setSupportActionBar(findViewById(R.id.toolbar));

        final Intent intent = getIntent();
        final MediaInfo mediaInfoResult = intent.getParcelableExtra("MediaPickerActivity.mediaInfoResult");

        // The starting media is required: a launch without the mediaInfoResult extra throws here.
        setupMediaSection(Objects.requireNonNull(mediaInfoResult));

        final Button editPinMedia = (Button) findViewById(R.id.editPinMediaButton);
        editPinMedia.setOnClickListener(v -> changeMediaSelection());

        final Button changeCategory = (Button) findViewById(R.id.selectChannelButton);
        changeCategory.setOnClickListener(v -> changePinCategory());

        final Button changeLocation = (Button) findViewById(R.id.editLocationButton);
        changeLocation.setOnClickListener(v -> editPinLocation());

        // A category chosen on DropPinSelectCategoryList arrives as this event, not as an activity
        // result.
        NotificationCenter.register("com.zalrazo.pha.drop.pin.category.selection.change", o -> {
            selectedCategory = (Category) o;
            updateWithNewCategory();
        });

        final LinearLayout uploadLayout = (LinearLayout) findViewById(R.id.pinUploadLayout);
        // An upload-start event shows the progress layout. The cancel button hides it and cancels
        // the upload, which leads to onMediaUploadCancelled.
        NotificationCenter.register("com.zalrazo.pha.pin.upload.start", o -> uploadLayout.setVisibility(View.VISIBLE));
        View cancelUploadButton = findViewById(R.id.cancelUploadButton);
        cancelUploadButton.setOnClickListener(v -> {
            uploadLayout.setVisibility(View.GONE);
            LocalAWSUtil.cancelUpload();
        });

        // The pin starts at the location held by SharedResources; later choices arrive through the
        // location event below.
        updatePinLocation(SharedResources.newInstance().getLatLngForStormPins());

        NotificationCenter.register("com.zalrazo.pha.drop.pin.location.selection.change", (LatLng lng) -> updatePinLocation(lng));

        final ImageButton addLink = (ImageButton) findViewById(R.id.addLink);
        addLink.setOnClickListener(v -> showLinkDialog());

        // tooltip is null on every fresh instance, so this runs once per creation. Whether the
        // add-link hint actually shows is decided inside showTooltipIfNeeded.
        if (null == tooltip) {
            tooltip = new Tooltip(this);
            tooltip.showTooltipIfNeeded(this, com.belnotra.weather.app.R.string.ONBOARD_ADD_LINK, addLink, 3);
        }
    }

    private void showLinkDialog() {
        new MaterialDialog.Builder(DropPinFormActivity.this)
                .title(R.string.add_link_title)
                .customView(R.layout.add_link_dialog_layout, true)
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.btn_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        EditText linkTitle = dialog.findViewById(R.id.linkTile);
                        EditText linkText = dialog.findViewById(R.id.linkUrl);
                        String linkTitleText = linkTitle.getText().toString();
                        String linkUrl = linkText.getText().toString();
                        if (!(linkUrl.toLowerCase().startsWith("http://") || linkUrl.toLowerCase().startsWith("https://"))) {
                            linkUrl = "http://".concat(linkUrl);
                        }
                        if (!linkTitleText.equals("") &&!linkUrl.equals("") && Patterns.WEB_URL.matcher(linkUrl).matches()) {
                            addUrlToDescription(linkUrl, linkTitleText);
                        } else {
                            AlertUtils.toast(R.string.invalid_link).show();
                        }

                    }
                }).show();
    }

    /**
     * Puts the link in as a clickable span in place of the selection, or at the cursor when
     * nothing is selected. Negative indices are clamped to 0, and min/max orders them so a
     * selection made right to left still replaces the right range. dropPin later reads the anchor
     * back through Html.toHtml.
     */
    private void addUrlToDescription(String url, String linkTitle) {
        EditText pinDescription = (EditText) findViewById(R.id.pinDescriptionEditText);
        String urlString = "<a href=" + "\"" + url + "\">" + linkTitle + "</a> ";

        final int selectionStart = Math.max(pinDescription.getSelectionStart(), 0);
        final int selectionEnd = Math.max(pinDescription.getSelectionEnd(), 0);

        Spanned spanned = Html.fromHtml(urlString);
        pinDescription.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd),
                spanned, 0, spanned.length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every NotificationCenter handler registered under this class, so the category,
        // location and upload events stop reaching this screen's views.
        NotificationCenter.unregister(this.getClass());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.drop_pin_menu, menu);

        // Runs again through invalidateOptionsMenu whenever mMenuState changes, so a second drop
        // cannot start while an upload runs.
        if (mMenuState == 0) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setEnabled(true);
            }
        } else {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setEnabled(false);
            }
        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        // Tapping drop only starts the media upload; the pin itself is sent from
        // onMediaUploadComplete. Every item is reported as handled.
        if (itemId == (R.id.dropPinMenuItem)) {
            uploadMediaOnS3();
        }

        return true;
    }

    private void uploadMediaOnS3() {
        boolean missingInfo = showMissingFieldError();

        if (missingInfo) {
            return;
        }

        mMenuState = 1;
        invalidateOptionsMenu();
        new LocalAWSUtil().uploadMediaOnS3(mediaInfo, this);
    }

    /**
     * Runs after the media upload completes and checks the fields again before sending. A blank
     * description stays null.
     */
    private void dropPin() {
        boolean missingInfo = showMissingFieldError();

        if (missingInfo) {
            return;
        }

        final EditText descView = (EditText) findViewById(R.id.pinDescriptionEditText);
        String description = null;
        if (null != descView.getText() && descView.getText().length() != 0
                && !descView.getText().toString().equals("")) {
            // Convert anchor tags to markdown links
            String descriptionHtml = Html.toHtml(descView.getText());
            descriptionHtml = descriptionHtml.replace("&nbsp;", " ");
            // Removes every tag except opening and closing a tags, so paragraphs and styling
            // vanish and only links remain to convert.
            descriptionHtml = descriptionHtml.replaceAll("(?i)<(?!(/?(a)))[^>]*>", "");
            Matcher matcher = A_TAG_PATTERN.matcher(descriptionHtml);
            Map<String, List<String>> linkMarkDownMap = new HashMap<>();
            // Each anchor is keyed by its exact matched text, so an identical link that appears
            // twice becomes one entry, and the replace below converts every copy. Traced: for the
            // HTML see <a href="U">site</a>, group 1 is href="U", the value loses its double
            // quotes to U, and the tag becomes [site](U).
            while (matcher.find()) {
                String href = matcher.group(1);
                String linkText = matcher.group(2);
                Matcher m1 = HREF_TAG_PATTERN.matcher(href);
                while (m1.find()) {
                    String hrefValue = m1.group(1).replace("\"", ""); // Removing quotes
                    String actualHtmlTag = matcher.group();
                    List<String> hrefItem = new ArrayList<>();
                    // 0 element stores URL of a tag
                    hrefItem.add(hrefValue);
                    // 1 Element stores Text for a tag
                    hrefItem.add(linkText);
                    linkMarkDownMap.put(actualHtmlTag, hrefItem);
                }
            }

            for (String aLinkFound : linkMarkDownMap.keySet()) {
                List<String> hrefElements = linkMarkDownMap.get(aLinkFound);
                String hrefURL = Objects.requireNonNull(hrefElements).get(0);
                String textLinkForHref = hrefElements.get(1);
                descriptionHtml = descriptionHtml.replace(aLinkFound, "[" + textLinkForHref + "](" + hrefURL + ")");
            }
            // Line breaks are stripped only after the links are converted, so the stored
            // description is a single line.
            // The character entities that Html.toHtml wrote become the typed characters again.
            description = StringEscapeUtils.unescapeHtml4(descriptionHtml.replaceAll("([\\r\\n])", ""));
        }
        // selectedCategory is non-null here because showMissingFieldError passed. Finishing right
        // after leaves the rest of the work to UploadManager.
        UploadManager.getInstance().uploadPin(selectedCategory.getId(), pinLocation, description, mediaInfo, s3MediaInfo);

        finish();
    }

    /**
     * Reports the first missing piece and returns true to stop the caller, checking media, then
     * category, then location. A pin still at the fixed coordinate below counts as unplaced and
     * gets both a toast and an alert.
     */
    private boolean showMissingFieldError() {
        if (mediaInfo == null || mediaInfo.getMediaLocation() == null) {
            AlertUtils.toast(R.string.forgot_image).show();

            return true;
        }

        if (selectedCategory == null) {
            AlertUtils.toast(R.string.forgot_category).show();

            return true;
        }
        final LatLng defaultLocation = new LatLng(40.2096154, -97.6494093);

        if (pinLocation.equals(defaultLocation)) {
            AlertUtils.toast(R.string.select_new_location).show();
            AlertUtils.alertWithOK(DropPinFormActivity.this,
                    R.string.drop_pin_enable_location_title, R.string.drop_pin_enable_location).show();

            return true;
        }
        return false;
    }

    private void editPinLocation() {
        final Intent intent = new Intent(this, DropPinSelectLocation.class);
        // The current location goes out as the location extra; the new one comes back as an event,
        // not a result.
        intent.putExtra("location", pinLocation);

        startActivity(intent);
    }

    private void updatePinLocation(final LatLng location) {
        pinLocation = location;

        // Get static image for map display
        final ImageView imageView = (ImageView) findViewById(R.id.locationMapImage);
        String locationSnapUrl = getString(R.string.static_maps_url_single_scale, pinLocation.latitude, pinLocation.longitude, 16);
        // Adds a small marker labelled 1 at the pin; %7C is the URL-encoded pipe separator. Only
        // the colour's low 24 bits are kept, so an ARGB value of 0xFF3366CC is written as
        // 0x3366CC.
        locationSnapUrl += "&markers=size:small%7Ccolor:" + String.format("0x%06X", (0xFFFFFF & ContextCompat.getColor(this, R.color.globalTintColor))) + "%7Clabel:1%7C" + pinLocation.latitude + "," + pinLocation.longitude;

        // Glide.with rejects a destroyed activity, so the map image and the locality lookup are
        // skipped once the screen is gone.
        if (isDestroyed()) {
            return;
        }

        ImageLoader.loadWithoutLoader(Glide.with(this), locationSnapUrl, ImageLoader.ImageScaleType.CENTER_CROP, imageView);

        Geocoder geocoder = new Geocoder(DropPinFormActivity.this);
        try {
            // The Geocoder lookup blocks the calling thread. Only the first result's locality is
            // shown; with no result or an IOException, the previous locality text stays.
            List<Address> retval = geocoder.getFromLocation(pinLocation.latitude, pinLocation.longitude, 1);
            Address address = (retval == null || retval.isEmpty()) ? null : retval.get(0);

            if (address != null) {
                TextView textView = (TextView) findViewById(R.id.locationName);
                textView.setText(address.getLocality());
            }
        } catch (IOException ignored) {
            // Ignore errors
        }
    }

    private void changePinCategory() {
        final Intent intent = new Intent(this, DropPinSelectCategoryList.class);
        // With no category chosen yet, ZERO_ID is sent in place of an id.
        if (null != selectedCategory) {
            intent.putExtra("selectedCategoryId", selectedCategory.getId().toString());
        } else {
            intent.putExtra("selectedCategoryId", IdEntity.ZERO_ID.toString());
        }
        startActivity(intent);
    }

    private void updateWithNewCategory() {
        // Update pin text with new category
        TextView textView = (TextView) findViewById(R.id.pinChannelText);
        textView.setText(selectedCategory.getChannel().getName());

        textView = (TextView) findViewById(R.id.pinCategoryText);
        textView.setText(selectedCategory.getName());

        ImageView imageView = (ImageView) findViewById(R.id.dropPinCategoryIcon);
        imageView.setVisibility(View.VISIBLE);

        if (isDestroyed()) {
            return;
        }

        ImageLoader.loadWithoutLoader(Glide.with(this), ModelHelper.categoryImageUrl(selectedCategory), ImageLoader.ImageScaleType.FIT_CENTER, imageView);
    }

    private void changeMediaSelection() {
        UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.DROP_PIN, UserAnalyticsWrapper.Event.UPDATE_MEDIA);
        // Which list is shown depends on whether media is set. The chosen index maps 0 to the
        // camera, 1 to the gallery and 2 to clearing the media.
        final int listId = mediaInfo.getMediaType() == MediaType.UNKNOWN ? R.array.new_photo_video_options : R.array.new_photo_video_remove_options;

        AlertUtils.alertWithList(DropPinFormActivity.this, R.string.select_photo_video_title, listId, which -> {
            switch (which) {
                case 0:
                    updateWithNewMedia();
                    break;
                case 1:
                    updateWithExistingMedia();
                    break;
                case 2:
                    clearMedia();
                    break;
            }
        }).show();
    }

    private void updateWithNewMedia() {
        final Intent intent = new Intent(this, MediaPickerActivity.class);
        intent.putExtra("MediaPickerActivity.mediaType", MediaPickerActivity.MediaPickerType.CAMERA);
        // Both picker paths use request code 4, but onActivityResult matches on result code 4
        // instead.
        startActivityForResult(intent, 4);
    }

    private void updateWithExistingMedia() {
        final Intent intent = new Intent(this, MediaPickerActivity.class);
        intent.putExtra("MediaPickerActivity.mediaType", MediaPickerActivity.MediaPickerType.GALLERY);
        startActivityForResult(intent, 4);
    }

    private void clearMedia() {
        setupMediaSection(MediaInfo.emptyMediaInfo());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null media extra resets to empty media. A result carrying an error keeps the current
        // media and shows the error in a long toast.
        if (resultCode == 4) {
            final MediaInfo mediaInfoResult = data.getParcelableExtra("MediaPickerActivity.mediaInfoResult");

            if (mediaInfoResult != null) {
                if (mediaInfoResult.getError() == null) {
                    setupMediaSection(mediaInfoResult);
                } else {
                    runOnUiThread(() -> {
                        if (mediaInfoResult.getError() != null) {
                            AlertUtils.toast(mediaInfoResult.getError(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                setupMediaSection(MediaInfo.emptyMediaInfo());
            }
        }
    }

    // Pin media section setup method
    private void setupMediaSection(final MediaInfo mediaInfo) {
        // Validation and upload read this field, so every media change has to pass through this
        // method to take effect.
        this.mediaInfo = mediaInfo;

        final ImageView mediaImageView = (ImageView) findViewById(R.id.pinMediaImage);
        final TextView noMediaTextView = (TextView) findViewById(R.id.noMediaTextView);
        final TextView headerTextView = (TextView) findViewById(R.id.photoHeaderText);
        final Button editMediaButton = (Button) findViewById(R.id.editPinMediaButton);

        if (mediaInfo.getMediaType() != MediaType.UNKNOWN) {
            // Set media shows a preview decoded from its thumbnail bytes and an Edit label;
            // unknown media shows the placeholder image and an Add label.
            final Bitmap previewBitmap = BitmapFactory.decodeByteArray(mediaInfo.getThumbnailBytes(), 0, mediaInfo.getThumbnailBytes().length);

            noMediaTextView.setVisibility(View.INVISIBLE);
            mediaImageView.setImageBitmap(previewBitmap);
            headerTextView.setText(R.string.new_pin_photo_video_edit);
            editMediaButton.setText(R.string.edit);
        } else {
            mediaImageView.setImageResource(R.drawable.ic_action_image_48dp);
            noMediaTextView.setVisibility(View.VISIBLE);
            headerTextView.setText(R.string.new_pin_photo_video);
            editMediaButton.setText(R.string.add);
        }
    }

    @Override
    public void onClick(Tooltip tooltip) {
        UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.DROP_PIN, UserAnalyticsWrapper.Event.CLOSED_ADD_LINK_TUTORIAL);
    }

    @Override
    public void onMediaUploadComplete(S3MediaInfo mediaInfo) {
        // The S3 details are stored before dropPin so that the pin upload carries them.
        this.s3MediaInfo = mediaInfo;
        dropPin();
    }

    @Override
    public void onMediaUploadCancelled() {
        // Re-enables the drop item so the user can try again.
        mMenuState = 0;
        invalidateOptionsMenu();
    }

    @Override
    public void onMediaUploadFailed() {
        mMenuState = 0;
        invalidateOptionsMenu();
        Toast.makeText(DropPinFormActivity.this, "Failed to upload the media", Toast.LENGTH_LONG).show();
    }
}
