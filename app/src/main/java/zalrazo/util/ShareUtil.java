/*
 * Shares a pin through the system chooser. A pin with media is first downloaded into the app cache
 * while a cancelable progress dialog is shown. DownloadHandler then turns the file into a content
 * Uri and passes it, with the pin's HTML description, to shareMediaWithType. A pin without media
 * goes straight to shareTextPin, which shares the pin's first link, or its formatted description
 * when it has no link.
 */
package zalrazo.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotra.weather.app.R;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.util.List;
import java.util.Objects;

import zalrazo.model.util.ModelHelper;
import zalrazo.pha.model.pins.Pin;

public class ShareUtil {

    public static void sharePin(Pin pin, Context context) {

        if (ModelHelper.pinHasMedia(pin)) {
            // Each share gets its own manager, so canceling the dialog with cancelAll only stops
            // this one download.
            ThinDownloadManager downloadManager = new ThinDownloadManager();
            // progress(false, 100, false) gives a determinate bar from 0 to 100, which onProgress
            // fills with the download percentage.
            MaterialDialog dialog = new MaterialDialog.Builder(context).content(R.string.downloading_pin).contentColor(context.getResources().getColor(R.color.blackColor)).cancelable(true).cancelListener(dialog1 -> downloadManager.cancelAll()).progress(false, 100, false).show();

            Uri downloadUri = Uri.parse(ModelHelper.urlForPinMedia(pin));
            // The cache file takes its name from the last path segment of the media URL, so two
            // pins whose URLs end in the same name download to the same cache path.
            String fileName = new File(ModelHelper.urlForPinMedia(pin)).getName();
            Uri destinationUri = Uri.parse(context.getCacheDir() + "/" + fileName);
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri);
            downloadRequest.setRetryPolicy(new DefaultRetryPolicy()).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH);
            // The MIME type chosen here goes through the handler into the share intent, and the
            // analytics event records whether a video or a photo is being shared.
            if (ModelHelper.pinIsVideo(pin)) {
                UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.SHARE_SCREEN, UserAnalyticsWrapper.Event.WILL_SHARE_VIDEO);
                downloadRequest.setDownloadListener(new DownloadHandler(dialog, downloadRequest, context, pin, "video/*"));
            } else {
                UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.SHARE_SCREEN, UserAnalyticsWrapper.Event.WILL_SHARE_PHOTO);
                downloadRequest.setDownloadListener(new DownloadHandler(dialog, downloadRequest, context, pin, "image/*"));
            }
            downloadManager.add(downloadRequest);

        } else {
            shareTextPin(context, pin);
        }
    }

    /**
     * A listener tied to one request. It keeps the dialog so it can update and dismiss it, the
     * request so it can find the downloaded file, and the pin and MIME type so it can build the
     * share intent.
     */
    private static class DownloadHandler implements DownloadStatusListener {

        private final MaterialDialog dialog;
        private final DownloadRequest downloadRequest;
        private final Context context;
        private final Pin pin;
        private final String shareType;

        DownloadHandler(MaterialDialog dialog, DownloadRequest downloadRequest, Context context, Pin pin, String shareType) {
            this.dialog = dialog;
            this.downloadRequest = downloadRequest;
            this.context = context;
            this.pin = pin;
            this.shareType = shareType;
        }

        @Override
        public void onDownloadComplete(int id) {
            Uri shareUri;
            final Uri destinationUri = downloadRequest.getDestinationURI();
            File shareFile = new File(Objects.requireNonNull(destinationUri.getPath()));

            // Makes the downloaded file readable by all users, not only by the owner, before it is
            // handed to other apps.
            shareFile.setReadable(true, false);

            // Videos always go through the FileProvider. Images are first inserted into MediaStore
            // and shared by that Uri. If the insertion or the parsing throws, the image falls back
            // to the FileProvider Uri. getUriForFile needs the authority to match a provider that
            // covers the cache directory.
            if (ModelHelper.pinIsVideo(pin)) {
                shareUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_dns), shareFile);
            } else {
                try {
                    shareUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), shareFile.getAbsolutePath(), shareFile.getName(), shareFile.getName()));
                } catch (Exception e) {
                    shareUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_dns), shareFile);
                }
            }

            // The dialog is dismissed before the chooser opens, so it does not stay over the share
            // sheet.
            dialog.dismiss();

            shareMediaWithType(context, pin, shareType, shareUri);
        }

        @Override
        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
            // On failure the dialog closes and the library's error message appears in a long
            // toast; nothing is shared.
            dialog.dismiss();
            AlertUtils.toast(errorMessage, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
            // The progress value is a percentage, which matches the dialog maximum of 100 set in
            // sharePin.
            dialog.setProgress(progress);
        }

    }

    private static void shareTextPin(Context context, Pin pin) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        // A link takes priority. The HTML description is shared as styled text only when the pin
        // has no link.
        String link = ModelHelper.firstLinkFromPin(pin);
        if (link == null) {
            String pinDetails = ModelHelper.htmlFormattedPinDescription(pin);
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(pinDetails));
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, link);
        }

        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_pin)));
    }

    private static void shareMediaWithType(Context context, Pin pin, String shareType, Uri destinationUri) {
        // Give the intent the file we downloaded
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(shareType);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(ModelHelper.htmlFormattedPinDescription(pin)));
        intent.putExtra(Intent.EXTRA_STREAM, destinationUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Besides setting the flag on the intent, read access to the Uri is granted explicitly to
        // every package that can handle this intent, so whichever target the user picks can open
        // the file.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, destinationUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Show a popup on the preferred way to share it
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_pin)));
    }

}
