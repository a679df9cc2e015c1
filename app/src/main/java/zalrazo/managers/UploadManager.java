/*
 * Process-wide serial queue for pin uploads. The public uploadPin packs its arguments into a
 * PinUpload and appends it. It sends the start notification and begins work only when nothing is
 * queued or running. The private uploadPin pops one entry into a DropPinAdapter, and that
 * adapter's callback starts the next entry, so uploads run one at a time in submission order. The
 * finished notification goes out when the queue drains or the running upload is cancelled.
 * dropPinAdapter also serves as the busy flag.
 */
package zalrazo.managers;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import zalrazo.adapters.pins.DropPinAdapter;
import zalrazo.aws.S3MediaInfo;
import zalrazo.events.NotificationCenter;
import zalrazo.media.MediaInfo;
import zalrazo.util.UserAnalyticsWrapper;

public class UploadManager
{
    private final Deque<PinUpload> pinUploadQueue = new ArrayDeque<>();
    private DropPinAdapter dropPinAdapter;
    private static UploadManager uploadManager;

    private UploadManager() { }

    public static UploadManager getInstance()
    {
        if(UploadManager.uploadManager == null)
        {
            UploadManager.uploadManager = new UploadManager();
        }

        return UploadManager.uploadManager;
    }

    public void uploadPin(UUID categoryId, LatLng location, String description, MediaInfo mediaInfo, S3MediaInfo s3MediaInfo)
    {
        PinUpload pinUpload = new PinUpload(categoryId,location,description,mediaInfo,s3MediaInfo);

        // Both checks are needed. The queue is already empty while the last popped upload is still
        // running, and only dropPinAdapter shows that.
        boolean isFirst = pinUploadQueue.isEmpty() && dropPinAdapter == null;

        pinUploadQueue.add(pinUpload);

        if(isFirst)
        {
            NotificationCenter.dispatch("com.zalrazo.pha.pin.upload.start",null);

            uploadPin();
        }
    }

    public void cancelPinUpload()
    {
        if(dropPinAdapter != null)
        {
            // Only the running upload is cancelled. Entries still waiting in pinUploadQueue are
            // not removed here.
            dropPinAdapter.cancel(true);

            dropPinAdapter = null;

            NotificationCenter.dispatch("com.zalrazo.pha.pin.upload.finished",null);
        }
    }

    private void uploadPin()
    {
        if(!pinUploadQueue.isEmpty())
        {
            // pop takes from the head while add appends at the tail, which gives first-in,
            // first-out order.
            final PinUpload pinUpload = pinUploadQueue.pop();

            dropPinAdapter = new DropPinAdapter(pinUpload.getCategoryId(), pinUpload.getLocation(), pinUpload.getDescription(), pinUpload.getMediaInfo(), pinUpload.getS3MediaInfo(), (response, wasCancelled) -> {
                // A completed upload logs an analytics event and asks the map to recenter on the
                // pin's location. Either way, the callback goes on to the next entry.
                if(!wasCancelled)
                {
                    UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.DROP_PIN,UserAnalyticsWrapper.Event.DROP_PIN);

                    NotificationCenter.dispatch("com.zalrazo.pha.recenter.map", pinUpload.getLocation());
                }

                uploadPin();
            });
        }
        else
        {
            // Clearing the adapter lets the next public uploadPin call start a fresh run with a
            // new start notification.
            dropPinAdapter = null;

            NotificationCenter.dispatch("com.zalrazo.pha.pin.upload.finished",null);
        }
    }

    /**
     * Immutable holder for one queued upload's arguments, read back when the upload is started.
     */
    private static class PinUpload
    {
        private final UUID categoryId;
        private final LatLng location;
        private final String description;
        private final MediaInfo mediaInfo;
        private final S3MediaInfo s3MediaInfo;

        private PinUpload(UUID categoryId, LatLng location, String description, MediaInfo mediaInfo, S3MediaInfo s3MediaInfo)
        {
            this.categoryId = categoryId;
            this.location = location;
            this.description = description;
            this.mediaInfo = mediaInfo;
            this.s3MediaInfo = s3MediaInfo;
        }

        UUID getCategoryId() {
            return categoryId;
        }

        LatLng getLocation() {
            return location;
        }

        String getDescription() {
            return description;
        }

        MediaInfo getMediaInfo() {
            return mediaInfo;
        }

        S3MediaInfo getS3MediaInfo() {
            return s3MediaInfo;
        }
    }
}
