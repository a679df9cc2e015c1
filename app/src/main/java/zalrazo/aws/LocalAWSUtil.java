/*
 * Uploads a media file, and an optional JPEG thumbnail, to S3 on a background AsyncTask, then
 * reports the keys to a listener. When the app settings name their own S3 endpoint, uploads sign
 * with the access and secret keys from those settings. Otherwise they use an AWSMobileClient
 * session, set up by the initialise methods, which for email sign-in also sign the user in, or
 * federate a Facebook token. The running task and its listener are held in static fields. Because
 * of that, the most recent upload is the one cancelUpload reaches, and its listener is the one
 * every finishing task reports to.
 */
package zalrazo.aws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.IdentityProvider;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.io.ByteArrayInputStream;
import java.io.File;

import zalrazo.events.NotificationCenter;
import zalrazo.managers.UserManager;
import zalrazo.media.MediaInfo;
import zalrazo.model.stormPinsConfig.StormPins;

public class LocalAWSUtil {

    private final String TAG = "LocalAWSUtil";

    /**
     * Static, and overwritten by each uploadMediaOnS3 call, so only the latest task can be
     * cancelled.
     */
    static AsyncTask s3Upload;
    /**
     * Static and shared. A task that finishes after a newer upload has started reports to the
     * newer listener.
     */
    private static s3UploadListener s3UploadListener;

    /**
     * One result object per LocalAWSUtil instance, reused by every upload made through it.
     */
    private final S3MediaInfo s3MediaInfo = new S3MediaInfo();

    public interface s3UploadListener {
        void onMediaUploadComplete(S3MediaInfo mediaInfo);
        void onMediaUploadCancelled();
        void onMediaUploadFailed();
    }


    /**
     * Initialises the mobile client and, once initialisation succeeds, signs in with the given
     * credentials. Sign-in only starts from the onResult callback, so it never runs before
     * initialisation has completed.
     */
    public void initialiseAWSClientAuthenticate(final Context activity, final String email, final String password) {
        if (localS3() != null) return; // uploads sign with the settings' keys; no Cognito sign-in
        AWSMobileClient.getInstance().initialize(activity.getApplicationContext(), new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails userStateDetails) {
                Log.i("TAG", "onResult: " + userStateDetails.getUserState());
                authenticateUserOnAWS( email, password  );
            }

            @Override
            public void onError(Exception e) {
                Log.e("TAG", "Initialization error.", e);
            }
        });
    }

    /**
     * Same as initialiseAWSClientAuthenticate, but it only initialises and does not sign in.
     */
    public void initialiseAWSClient(Context activity) {
        if (localS3() != null) return;
        AWSMobileClient.getInstance().initialize(activity.getApplicationContext(), new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails userStateDetails) {
                Log.i("TAG", "onResult: " + userStateDetails.getUserState());
            }

            @Override
            public void onError(Exception e) {
                Log.e("TAG", "Initialization error.", e);
            }
        });
    }

    private void authenticateUserOnAWS( String email, String password ) {
        // a "!fb" suffix marks a Facebook login, where the password carries the Facebook token
        String fb = email.substring( email.length() - 3);

        if( fb.equals("!fb") ){
            AWSMobileClient.getInstance().federatedSignIn(IdentityProvider.FACEBOOK.toString(), password, new Callback<UserStateDetails>() {
                @Override
                public void onResult(final UserStateDetails awsMobileClientResult) {
                    Log.d("LocalAWSUtil", "USD!:"+awsMobileClientResult.getUserState() );
                }

                @Override
                public void onError(final Exception e) {
                    Log.e("LocalAWSUtil", "sign-in error", e);
                }
            });

        }else {
            // Every sign-in state, including MFA or new-password challenges, is only logged. No
            // follow-up step is taken here.
            AWSMobileClient.getInstance().signIn(email, password, null, new Callback<SignInResult>() {
                @Override
                public void onResult(final SignInResult signInResult) {
                    Log.d("LocalAWSUtil", "Sign-in callback state: " + signInResult.getSignInState());
                    switch (signInResult.getSignInState()) {
                        case DONE:
                            Log.d("LocalAWSUtil", "Sign-in done.");
                            break;
                        case SMS_MFA:
                            Log.d("LocalAWSUtil", "Please confirm sign-in with SMS.");
                            break;
                        case NEW_PASSWORD_REQUIRED:
                            Log.d("LocalAWSUtil", "Please confirm sign-in with new password.");
                            break;
                        default:
                            Log.d("LocalAWSUtil", "Unsupported sign-in confirmation: " + signInResult.getSignInState());
                            break;
                    }
                }

                @Override
                public void onError(final Exception e) {
                    Log.e("LocalAWSUtil", "Sign-in error", e);
                }
            });
        }
    }

    /**
     * Announces the upload start before launching the task, then records the listener and the task
     * in the static fields that cancelUpload and onPostExecute read.
     */
    public void uploadMediaOnS3( MediaInfo mediaInfo, s3UploadListener loadListener ) {

        NotificationCenter.dispatch( "com.zalrazo.pha.pin.upload.start", null);

        s3UploadListener = loadListener;
        s3Upload = new S3UploaderAsyn().execute(mediaInfo);
    }

    /**
     * cancel(true) makes AsyncTask call onCancelled rather than onPostExecute, so the cancellation
     * has to be reported to the listener here.
     */
    public static void cancelUpload() {
        if( s3Upload != null ) {
            s3Upload.cancel(true );
            s3UploadListener.onMediaUploadCancelled();
        }
    }

    /** The settings when they name an S3 endpoint of their own, else null. */
    private static StormPins localS3() {
        StormPins settings = WeatherAppApplication.getInstance().getStormpins();
        return settings != null && settings.getS3ENDPOINT() != null ? settings : null;
    }

    /**
     * Runs one upload per execute(). It reads only info[0] and returns the shared S3MediaInfo on
     * success, or null otherwise.
     */
    class S3UploaderAsyn extends AsyncTask<MediaInfo, Void, S3MediaInfo> {

        /**
         * Bucket used only when no local endpoint is set in the settings.
         */
        private final String BUCKET_NAME = "stormpins-upload-prod";

        @Override
        protected S3MediaInfo doInBackground(MediaInfo... info) {

            // A task cancelled before it starts skips the upload entirely and returns null.
            if( !isCancelled()) {

                final StormPins local = localS3();
                // With local settings, the mobile client is never touched. The credentials come
                // from the settings' keys, and the key prefix is the logged-in user's id instead
                // of the identity id.
                final AWSMobileClient client = local != null ? null : AWSMobileClient.getInstance();
                final AWSCredentials credentials = local != null
                        ? new BasicAWSCredentials(local.getS3ACCESSKEY(), local.getS3SECRETKEY()) : client.getCredentials();

                final String fileName = info[0].getMediaName();
                final String identityId = local != null ? String.valueOf(UserManager.getInstance().getLoggedInUserId()) : client.getIdentityId();
                final String bucket = local != null ? local.getS3BUCKET() : BUCKET_NAME;

                try {
                    // The region is fixed at us-east-1. For a local endpoint, the endpoint is then
                    // overridden and path-style access is turned on, so the bucket appears in the
                    // URL path rather than the host name.
                    final AmazonS3Client s3Client = new AmazonS3Client(credentials, Region.getRegion("us-east-1"));
                    if (local != null) {
                        s3Client.setEndpoint(local.getS3ENDPOINT());
                        s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
                    }

                    final File file = new File( info[0].getMediaLocation() );

                    // The object key is "<identity>/<media name>", for example "42/clip.mp4".
                    String filePath = String.format("%s/%s", identityId, fileName);
                    PutObjectResult p = s3Client.putObject(new PutObjectRequest(bucket, filePath, file));
                    if (p != null) {
                        // Writes into the outer instance's shared S3MediaInfo: the media key, and
                        // the key of the JPEG thumbnail uploaded beside it (null without one).
                        s3MediaInfo.setMediaKey(filePath);
                        // The thumbnail key is reset on every upload, so a key left over from an
                        // earlier upload on this instance cannot be reported again.
                        s3MediaInfo.setThumbKey(null);
                        byte[] thumb = info[0].getThumbnailBytes();
                        if (thumb != null) {
                            ObjectMetadata metadata = new ObjectMetadata();
                            metadata.setContentLength(thumb.length);
                            metadata.setContentType("image/jpeg");
                            // Strips the last extension of the final path segment and appends
                            // "_thumb.jpg". For example, "42/clip.mp4" becomes
                            // "42/clip_thumb.jpg", and "42/clip" becomes "42/clip_thumb.jpg".
                            String thumbPath = filePath.replaceFirst("\\.[^./]*$", "") + "_thumb.jpg";
                            // If this put throws AmazonClientException, the catch below makes the
                            // whole task return null, even though the media object itself was
                            // already stored.
                            s3Client.putObject(new PutObjectRequest(bucket, thumbPath, new ByteArrayInputStream(thumb), metadata));
                            s3MediaInfo.setThumbKey(thumbPath);
                        }

                        return s3MediaInfo;
                    } else
                        return null;

                } catch (AmazonClientException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(S3MediaInfo s3MediaInfo) {
            super.onPostExecute(s3MediaInfo);

            if ((s3MediaInfo != null) && s3UploadListener != null)
                s3UploadListener.onMediaUploadComplete( s3MediaInfo);
            else {
                s3UploadListener.onMediaUploadFailed();
                Log.d("LocalAWSUtil", "s3 media upload not complete!");
            }
        }
    }
}
