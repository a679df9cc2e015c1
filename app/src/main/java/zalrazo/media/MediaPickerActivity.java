/*
 * Lets the user capture a photo or video with the camera, or pick an image or video from the
 * device, and returns the outcome to the caller as a MediaInfo extra. onCreate reads a
 * MediaPickerType from the launching intent. From there it shows a photo/video choice dialog,
 * starts a capture, or opens a content picker, asking for camera and storage permissions first
 * where needed and resuming in onRequestPermissionsResult. onActivityResult picks one of three
 * builders by request code; each resolves a file path, decides the mime and media type, and makes
 * a compressed JPEG thumbnail. The photo flow depends on pickerAbsolutePath being set before the
 * camera starts and kept across activity recreation.
 */
package zalrazo.media;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.loader.content.CursorLoader;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.RandomStringUtils;

import zalrazo.activities.BaseAdActivity;
import zalrazo.pha.model.pins.MediaType;
import zalrazo.util.AlertUtils;
import zalrazo.util.UserAnalyticsWrapper;

/**
 * Implements ListCallback so the photo/video choice dialog reports the chosen row index to
 * onClick.
 */
public class MediaPickerActivity extends BaseAdActivity implements AlertUtils.ListCallback
{
  /**
   * Intent extra key for a MediaPickerType; if it is missing, the switch in onCreate throws on
   * null, and the catch there finishes the activity.
   */
  public static final String MEDIA_TYPE = "MediaPickerActivity.mediaType";
  /**
   * Result extra key under which the MediaInfo, or an error MediaInfo, is returned.
   */
  public static final String MEDIA_INFO_RESULT = "MediaPickerActivity.mediaInfoResult";
  private static final int CAMERA_REQUEST_CODE = 1; //Startup native camera for result with this identifier
  private static final int VIDEO_REQUEST_CODE = 2;
  private static final int GALLERY_REQUEST_CODE = 3;
  /**
   * Set as the result code for both successful and error results instead of RESULT_OK, so callers
   * must match on this value.
   */
  public static final int MEDIA_PICKER_RESULT_CODE = 4;
  public static final int CAMERA_WRITE_EXTERNAL_CODE = 9; //Permission request code
  /**
   * Two separate codes let onRequestPermissionsResult reopen the picker with the same includeVideo
   * choice after a grant.
   */
  public static final int WRITE_EXTERNAL_IMAGE_CODE = 10; //Write external request code selecting image from Gallery
  public static final int WRITE_EXTERNAL_VIDEO_CODE = 11; //As above, but for video
  /**
   * Computed once at class load from the system density; at density 2.0 this is 320 pixels, at 3.0
   * it is 213.
   */
  private static final int THUMBNAIL_SIZE = (int)(640 / Resources.getSystem().getDisplayMetrics().density);
  /**
   * Limit for the longer side of loaded images; at density 3.0 it is 736 pixels, at 2.0 it is
   * 1104.
   */
  private static final int FULL_RES_SIZE = (int)(2208 / Resources.getSystem().getDisplayMetrics().density);
  /**
   * Mime types accepted for camera-recorded video in buildMediaInfoForNewVideoData.
   */
  private static final Set<String> MP4_TYPES = new HashSet<>();
  static
  {
    MP4_TYPES.add("video/mpeg");
    MP4_TYPES.add("video/mp4");
  }
  /**
   * Absolute path of the temp JPEG that the camera writes into; set by
   * fileInDirectoryWithExtension, read after capture, and saved in onSaveInstanceState because the
   * activity can be recreated while the camera app is in front.
   */
  private String pickerAbsolutePath;

  /**
   * Chooses the flow in onCreate; the _NO_VIDEO variants skip the choice dialog (camera) or limit
   * the picker to images (gallery).
   */
  public enum MediaPickerType implements Serializable
  {
    CAMERA,
    CAMERA_NO_VIDEO,
    GALLERY,
    GALLERY_NO_VIDEO
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A restored path means a capture is already pending, so the flow is not restarted; its result
    // still arrives in onActivityResult.
    if (savedInstanceState != null && savedInstanceState.getString("MediaPickerActivity.pickerAbsolutePath") != null)
    {
      pickerAbsolutePath = savedInstanceState.getString("MediaPickerActivity.pickerAbsolutePath");
      return;
    }
    MediaPickerType pickerType = (MediaPickerType) getIntent().getSerializableExtra(MEDIA_TYPE);
    try
    {
      switch (pickerType)
      {
        case CAMERA:
          // Both camera and write access must already be granted to show the dialog; otherwise
          // three permissions are requested, and only the first two results are checked later.
          if (Utils.isPermissionGranted(this, Manifest.permission.CAMERA) && Utils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            AlertUtils.alertWithList(this, R.string.photo_picker_title, R.array.photo_video_options, this).show();
          else ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_WRITE_EXTERNAL_CODE);
          break;
        case CAMERA_NO_VIDEO:
          startNewPhoto();
          break;
        case GALLERY:
          startPhotoPicker(true);
          break;
        case GALLERY_NO_VIDEO:
          startPhotoPicker(false);
          break;
      }
    }
    catch (Exception ex) { finish(); }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // May store null when no capture was started; onCreate then treats the restore as a fresh
    // start.
    outState.putString("MediaPickerActivity.pickerAbsolutePath", pickerAbsolutePath);
  }

  @Override
  public void onClick(int which)
  {
    try
    {
      // which indexes R.array.photo_video_options: 0 takes a photo, 1 records video, and any other
      // row finishes without a result.
      switch (which)
      {
        case 0:
          startNewPhoto();
          break;
        case 1: //Record video
          startNewVideo();
          break;
        default:
          finish();
          break;
      }
    } catch(Exception ex) { finish(); } //Something went wrong trying to create the new photo
  }

  /**
   * Creates the output file first, which also sets pickerAbsolutePath, then passes it as a
   * FileProvider content Uri so the camera app can write to it; an IOException from file creation
   * reaches the caller's catch, which finishes.
   */
  private void startNewPhoto() throws IOException
  {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    //This is a bitmap that will be saved to disk and read later.
    intent.putExtra(MediaStore.EXTRA_OUTPUT,
        FileProvider.getUriForFile(this,
            getString(R.string.file_provider_dns),
            fileInDirectoryWithExtension(getExternalFilesDir(Environment.DIRECTORY_PICTURES))));

    // Finishes without a result when no app can handle image capture.
    if (intent.resolveActivity(getPackageManager()) != null)
      startActivityForResult(intent, CAMERA_REQUEST_CODE);
    else finish();
  }

  /**
   * No output Uri is given, so the camera app chooses where to save and returns a content Uri in
   * the result data, which buildMediaInfoForNewVideoData queries for a path.
   */
  private void startNewVideo()
  {
    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    // The 30-second limit matches the 30000 ms duration check applied to videos picked from
    // storage.
    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);    // low quality
    if (intent.resolveActivity(getPackageManager()) != null)
      startActivityForResult(intent, VIDEO_REQUEST_CODE);
    else finish();
  }

  private void startPhotoPicker(boolean includeVideo)
  {
    // Without write access, this method only requests permissions and returns; the grant handler
    // calls it again with the same flag.
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED)
    {  //Missing permission - request.
      if(includeVideo)//Whether video can be picked
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, WRITE_EXTERNAL_VIDEO_CODE);
      else //Just image only as there is no video in use
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, WRITE_EXTERNAL_IMAGE_CODE);
    }
    else //We have write access
    {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      // Asks pickers for on-device content only, since the choice must resolve to a local file
      // path.
      intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

      if(includeVideo)//image and video
        intent.setType("*/*");  //jpg, png , mpeg and mp4
      else //image only
        intent.setType("image/*"); //Jpg and png

      startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
  {
    switch (requestCode)
    {
      case CAMERA_WRITE_EXTERNAL_CODE:
        // grantResults follow the order of the requested array, so index 0 is camera and index 1
        // is write storage.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED))
          AlertUtils.alertWithList(this, R.string.photo_picker_title, R.array.photo_video_options, this).show();
        else noPermissionError();
        break;
      case WRITE_EXTERNAL_IMAGE_CODE:
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
          startPhotoPicker(false);
        else noPermissionError();
        break;
      case WRITE_EXTERNAL_VIDEO_CODE:
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
          startPhotoPicker(true);
        else noPermissionError();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK finishes without setting a result.
    if (resultCode == RESULT_OK)
    {
      Intent result = new Intent();
      MediaInfo info;
      switch (requestCode)
      {
        case CAMERA_REQUEST_CODE:
          info = buildMediaInfoForNewPhotoData();
          break;
        case GALLERY_REQUEST_CODE:
          info = buildMediaInfoForExistingData(data);
          break;
        case VIDEO_REQUEST_CODE:
          info = buildMediaInfoForNewVideoData(data);
          break;
        default:
          info = MediaInfo.errorMediaInfo(R.string.media_error);
          break;
      }
      // info can be null when buildMediaInfoForExistingData could not resolve a path, and the
      // extra is then put as null.
      result.putExtra(MEDIA_INFO_RESULT, info);
      setResult(MEDIA_PICKER_RESULT_CODE, result);
      finish();
    }
    else if (resultCode == RESULT_CANCELED) finish();
    else finish();
  }

  //Process data (image or video) from gallery.
  private MediaInfo buildMediaInfoForExistingData(Intent data)
  {
    try
    {
      // Resolves the Uri to a file path, derives the mime type from the extension, maps it to a
      // MediaType, and builds a thumbnail; any unexpected exception becomes the generic
      // media_error.
      if (data == null || data.getData() == null)
        return MediaInfo.errorMediaInfo(R.string.media_error);

      Bitmap bitmap = null;
      Uri realUri = data.getData();
      String path = getFilePath(getApplicationContext(), realUri);

      // Returns null rather than an error MediaInfo when getFilePath finds no path.
      if (path == null)
        return null;

      File file = new File(path);

      if (!file.exists() )
        return MediaInfo.errorMediaInfo(R.string.media_error);

      String displayName = file.getName();
      // getFileExtensionFromUrl returns an empty string for names with characters outside its
      // accepted set, such as spaces; then the text after the last dot is used, so "my photo.JPG"
      // gives "jpg", and a name with no dot yields the whole name.
      String urlExtension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
      String extension = !TextUtils.isEmpty(urlExtension) ? urlExtension.toLowerCase() : file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
      String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

      if (mimeType == null)
      {
        String errorMsg = getString(R.string.media_error_invalid_mime, file.getAbsolutePath(), extension);
        UserAnalyticsWrapper.logError(UserAnalyticsWrapper.Error.MEDIA_ERROR_INVALID_MIME, errorMsg, new MediaException(errorMsg));
        return MediaInfo.errorMediaInfo(errorMsg);
      }

      MediaType mediaType;

      // Only these five mime types are accepted; "image/jpg" is treated as a JPEG alias.
      switch (mimeType.toLowerCase())
      {
        case "image/jpg":
        case "image/jpeg":
          mediaType = MediaType.JPG;
          break;

        case "image/png":
          mediaType = MediaType.PNG;
          break;

        case "video/mp4":
        case "video/mpeg":
          mediaType = MediaType.MP4;
          break;

        default:
          String errorMsg = getString(R.string.media_error_media_type_not_supported, mimeType);
          UserAnalyticsWrapper.logError(UserAnalyticsWrapper.Error.MEDIA_ERROR_INVALID_MEDIA_TYPE, errorMsg, new MediaException(errorMsg));
          return MediaInfo.errorMediaInfo(errorMsg);
      }

      // Videos longer than 30000 ms are rejected, and the frame at time zero becomes the
      // thumbnail; the retriever is released in finally, even on the early return.
      if (mediaType == MediaType.MP4)
      {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
          retriever.setDataSource(MediaPickerActivity.this, Uri.fromFile(file));
          // parseLong throws when duration metadata is absent; the catch only prints, leaving
          // bitmap null, and compressBitmap then throws into the outer catch, giving media_error.
          long milliSeconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
          if(milliSeconds > 30000)
            return MediaInfo.errorMediaInfo(R.string.video_too_long);
          bitmap = retriever.getFrameAtTime(0); //at zero seconds
        }
        catch (Exception ex) { ex.printStackTrace(); }
        finally { retriever.release();}
      }
      else
      {
        Bitmap fullSizeBitmap = null;
        try
        { fullSizeBitmap = loadBitmapAtUri(realUri); }
        catch (IOException e)
        { return MediaInfo.errorMediaInfo(R.string.media_error); }

        // Center-crops the downsampled, rotated image to a THUMBNAIL_SIZE square; the full bitmap
        // is recycled because only the thumbnail is kept.
        bitmap = ThumbnailUtils.extractThumbnail(fullSizeBitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        fullSizeBitmap.recycle();
      }
      // Stores the file path, not the picked Uri, together with the thumbnail as JPEG bytes.
      MediaInfo mediaInfo = new MediaInfo(file.getPath(), mediaType, compressBitmap(bitmap), mimeType, displayName);

      bitmap.recycle();
      return mediaInfo;

    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      return MediaInfo.errorMediaInfo(R.string.media_error);
    }
  }


  //Process which is an image just taken on the camera.
  private MediaInfo buildMediaInfoForNewPhotoData()
  {
    // Reads the file the camera wrote at pickerAbsolutePath, because an output Uri was supplied
    // and the result intent is not needed; the type is always JPG since the temp file ends in
    // ".jpg".
    if (pickerAbsolutePath == null) return MediaInfo.errorMediaInfo(R.string.media_error);
    File file = new File(pickerAbsolutePath);
    if (!file.exists()) return MediaInfo.errorMediaInfo(R.string.media_error);
    Bitmap fullSizeBitmap = null;
    try { fullSizeBitmap = loadBitmapAtUri(Uri.fromFile(file)); }
    catch (IOException e) { return MediaInfo.errorMediaInfo(R.string.media_error); }
    Bitmap bitmap = ThumbnailUtils.extractThumbnail(fullSizeBitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    fullSizeBitmap.recycle();
    String displayName = file.getName();
    String extension = MimeTypeMap.getFileExtensionFromUrl(pickerAbsolutePath);
    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    // Broadcasts a media scan so the new photo becomes visible to gallery apps.
    addCurrentFileToMediaGallery();
    MediaInfo mediaInfo = new MediaInfo(pickerAbsolutePath, MediaType.JPG, compressBitmap(bitmap), mimeType, displayName);
    bitmap.recycle();
    return mediaInfo;
  }

  /**
   * Floors the ratio and keeps its highest set bit, giving the largest power of two not above it:
   * 5.7 becomes 5 and then 4; ratios below 1 give 0, which is turned into 1.
   */
  private static int getPowerOfTwoForSampleRatio(double ratio) { int k = Integer.highestOneBit((int)Math.floor(ratio)); if(k ==0) return 1; else return k; }

  /**
   * Decodes in two passes, first bounds only and then a sampled decode, before rotateAndScale
   * applies the size limit and EXIF rotation; an IOException is thrown when bounds cannot be read
   * (width or height -1).
   */
  private Bitmap loadBitmapAtUri(Uri photoUri) throws IOException
  {
    InputStream inputStream = getContentResolver().openInputStream(photoUri); //Read in image as a Bitmap. Sample down first to limit memory usage. We will check the image size once we know the width & height.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    options.inDither = true;
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    BitmapFactory.decodeStream(inputStream, null, options);
    if (inputStream != null) inputStream.close();
    if (options.outWidth == -1 || options.outHeight ==-1)
      throw(new IOException());

    double sampleRatio = 1;
    // Integer division truncates the ratio: a 4032-pixel side with a limit of 736 gives 5, so the
    // sample size is 4 and the decode is 1008 pixels, which rotateAndScale then brings down to
    // 736.
    if(Math.max(options.outHeight, options.outWidth) > FULL_RES_SIZE)
      sampleRatio = Math.max(options.outHeight, options.outWidth) / FULL_RES_SIZE;

    options = new BitmapFactory.Options(); //Read again (sampled down as possible without being too small)
    options.inSampleSize = getPowerOfTwoForSampleRatio(sampleRatio);
    options.inDither = true;
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    inputStream = getContentResolver().openInputStream(photoUri);
    Bitmap fullSizeBitmap = BitmapFactory.decodeStream(inputStream, null, options);
    if (inputStream != null) inputStream.close();
    return rotateAndScale(Objects.requireNonNull(fullSizeBitmap), new File(getPathFromUri(photoUri)).getAbsolutePath());
  }


  private MediaInfo buildMediaInfoForNewVideoData(Intent data)
  {
    // Looks up the DATA column of the returned content Uri to get the video's file path, then
    // accepts only extensions that map to MP4_TYPES.
    Uri contentUri = data.getData();
    String[] proj = {MediaStore.Images.Media.DATA};
    CursorLoader loader = new CursorLoader(this, Objects.requireNonNull(contentUri), proj, null, null, null);
    Cursor cursor = loader.loadInBackground();
    int column_index = Objects.requireNonNull(cursor).getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();
    String videoPath = cursor.getString(column_index);
    cursor.close();
    String extension = MimeTypeMap.getFileExtensionFromUrl(videoPath);
    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    if (!MP4_TYPES.contains(mimeType)) {
      return MediaInfo.errorMediaInfo(R.string.media_error_invalid_video_format);
    }
    Bitmap bitmap;
    // From API 28 the thumbnail comes from the reflective MediaStore lookup using the content Uri;
    // earlier versions build it from the file path.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      bitmap = setVideoThumbnail(contentUri);
    } else {
      bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
    }
    if (bitmap == null)
      return MediaInfo.errorMediaInfo(R.string.media_error);
    // The mime type is always recorded as "video/mp4", even when the extension mapped to
    // "video/mpeg".
    MediaInfo mediaInfo = new MediaInfo(videoPath, MediaType.MP4, compressBitmap(bitmap), "video/mp4",
            new File(videoPath).getName());
    bitmap.recycle();
    return mediaInfo;
  }

  //Looks up the video thumbnail through reflection on MediaStore.Video.Thumbnails.
  public Bitmap setVideoThumbnail(Uri videoPath)
  {
    // Finds FULL_SCREEN_KIND and the static getThumbnail(ContentResolver, long, int, Options) by
    // name and invokes them; the int id is widened to long by invoke, and any failure returns
    // null, which the caller turns into media_error.
    int kind = 0;
    Bitmap thumbNail = null;
    try {
      Class<?> videoClass = Class.forName("android.provider.MediaStore$Video$Thumbnails");
      Field field = videoClass.getField("FULL_SCREEN_KIND");

      kind = (int) field.get(null);
      Method method = videoClass.getMethod("getThumbnail", ContentResolver.class, long.class, int.class, BitmapFactory.Options.class);
      thumbNail = (Bitmap)method.invoke(videoClass, getContentResolver(), getImageOrigId(videoPath), kind, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return thumbNail;
  }

  /**
   * Returns the _ID from the first row of the Uri's query, or -1 if the query, cursor or column
   * access throws.
   */
  public int getImageOrigId(Uri uri)
  {
    int imageId = -1;
    try
    {
      Cursor mediaCursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media._ID}, null, null, null);
      mediaCursor.moveToFirst();
      imageId = mediaCursor.getInt(0);
      mediaCursor.close();
    }
    catch (Exception e) { e.printStackTrace(); }
    return imageId;
  }


  private String getPathFromUri(Uri uri)
  {
    try
    {
      // getPath throws for non-document Uris or ids without a colon; the fallback returns the
      // Uri's path component.
      return getPath(MediaPickerActivity.this, uri);
    }
    catch (Exception e)
    {
      return uri.getPath(); //Fallback - may not get back the file
    }
  }


  /**
   * Must run while pickerAbsolutePath still names the captured photo, since the scanned Uri is
   * built from it.
   */
  private void addCurrentFileToMediaGallery()
  {
    Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    Uri contentUri = Uri.fromFile(new File(pickerAbsolutePath));
    mediaScannerIntent.setData(contentUri);
    sendBroadcast(mediaScannerIntent);
  }

  private File fileInDirectoryWithExtension(File directory) throws IOException
  {
    // The prefix is five random alphanumerics plus the current millis, and createTempFile adds its
    // own unique part before ".jpg"; setting pickerAbsolutePath here is what links capture to the
    // later result.
    File image = File.createTempFile(RandomStringUtils.randomAlphanumeric(5) + System.currentTimeMillis(), ".jpg", directory);
    pickerAbsolutePath = image.getAbsolutePath();
    return image;
  }

  private static byte[] compressBitmap(Bitmap bitmap)
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // JPEG at quality 80 into memory; a null bitmap throws here.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
    return stream.toByteArray();
  }

  private static Bitmap rotateAndScale(Bitmap source, String filePath)
  {
    // Shrinks so the longer side equals FULL_RES_SIZE while keeping aspect: 1008x756 with a limit
    // of 736 gives ratio min(0.730, 0.974) = 0.730 and a size of 736x552.
    if (Math.max(source.getHeight(), source.getWidth()) > FULL_RES_SIZE)
    {
      float newY = FULL_RES_SIZE, newX = FULL_RES_SIZE;
      float scaleX = newX / source.getWidth();
      float scaleY = newY / source.getHeight();
      float ratio = Math.min(scaleX, scaleY);
      float newWidth = ratio * source.getWidth();
      float newHeight = ratio * source.getHeight();
      Bitmap originalSource = source; //For recycling later
      source = ThumbnailUtils.extractThumbnail(source, Math.round(newWidth), Math.round(newHeight));
      originalSource.recycle();
    }

    try
    {
      ExifInterface ei = new ExifInterface(filePath);
      int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      Matrix matrix;
      Bitmap fixedBitmap;
      // Only 90, 180 and 270 degree rotations are applied, each producing a new bitmap and
      // recycling the old one; any other EXIF orientation returns the bitmap unchanged.
      switch (orientation)
      {
        case ExifInterface.ORIENTATION_ROTATE_90:
          matrix = new Matrix();
          matrix.postRotate(90);
          Bitmap originalSource90 = source; //For recycling later
          fixedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
          originalSource90.recycle();
          return fixedBitmap;
        case ExifInterface.ORIENTATION_ROTATE_180:
          matrix = new Matrix();
          matrix.postRotate(180);
          Bitmap originalSource180 = source; //For recycling later
          fixedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
          originalSource180.recycle();
          return fixedBitmap;
        case ExifInterface.ORIENTATION_ROTATE_270:
          matrix = new Matrix();
          matrix.postRotate(270);
          Bitmap originalSource270 = source; //For recycling later
          fixedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
          originalSource270.recycle();
          return fixedBitmap;
        case ExifInterface.ORIENTATION_NORMAL:
          // fall through
        default:
          return source;
      }
    }
    catch (Exception ex) { Log.e("Carterro", "Error processing thumbnail rotation.", ex); }
    return source;
  }

  private static String getPath(Context context, Uri uri)
  {
    // Takes the part of the document id after the colon and looks it up as an _ID in the images
    // table; if there is no matching row, the empty string is returned.
    String docId = DocumentsContract.getDocumentId(uri).split(":")[1];
    String[] proj = {MediaStore.Images.Media.DATA};
    String image_id = docId;
    String selection = MediaStore.Images.Media._ID + "=?";
    String[] selectionArgs = {image_id};
    String selectedValue = "";

    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, null);
    if (cursor != null)
    {
      int photocolumnIndex = cursor.getColumnIndex(proj[0]);
      if (cursor.moveToFirst()) selectedValue = cursor.getString(photocolumnIndex);
      cursor.close();
    }
    return selectedValue;
  }


  /**
   * Maps a document Uri to a queryable form, then reads the DATA column for content Uris, returns
   * the path for file Uris, and returns null otherwise.
   */
  private static String getFilePath(Context context, Uri uri)
  {
    String selection = null;
    String[] selectionArgs = null;
    // Document Uris need to be mapped to a queryable content Uri first.
    if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri))
    {
      if (isExternalStorageDocument(uri))
      {
        String docId = DocumentsContract.getDocumentId(uri);
        String[] split = docId.split(":");
        // A document id such as "primary:DCIM/a.jpg" becomes the external storage directory plus
        // "/DCIM/a.jpg".
        return Environment.getExternalStorageDirectory() + "/" + split[1];
      }
      else if (isDownloadsDocument(uri))
      {
        String id = DocumentsContract.getDocumentId(uri);
        // The document id must be numeric; a NumberFormatException propagates to
        // buildMediaInfoForExistingData's catch.
        uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
      }
      else if (isMediaDocument(uri))
      {
        String docId = DocumentsContract.getDocumentId(uri);
        String[] split = docId.split(":");
        String type = split[0];
        // A document id such as "image:42" queries the images table with _id=42; an unknown type
        // keeps the document Uri but still applies this selection.
        if ("image".equals(type))
          uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        else if ("video".equals(type))
          uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        else if ("audio".equals(type))
          uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        selection = "_id=?";
        selectionArgs = new String[]{split[1]};
      }
    }
    if ("content".equalsIgnoreCase(uri.getScheme()))
    {
      String[] projection = {MediaStore.Images.Media.DATA};
      Cursor cursor;
      try
      {
        // A null cursor, missing column or query failure is swallowed, and null is returned.
        cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        int column_index = Objects.requireNonNull(cursor).getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (cursor.moveToFirst()) return cursor.getString(column_index);
      }
      catch (Exception ignored)
      {
      }
    }
    else if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
    return null;
  }


  /**
   * The three authority checks let getFilePath tell storage, downloads and media documents apart.
   */
  private static boolean isExternalStorageDocument(Uri uri) { return "com.android.externalstorage.documents".equals(uri.getAuthority()); }

  private static boolean isDownloadsDocument(Uri uri)
  {
    return "com.android.providers.downloads.documents".equals(uri.getAuthority());
  }

  private static boolean isMediaDocument(Uri uri) { return "com.android.providers.media.documents".equals(uri.getAuthority()); }

  private void noPermissionError()
  {
    // A permission denial is reported like other errors, with the same result code, so callers
    // handle it in one place.
    MediaInfo info = MediaInfo.errorMediaInfo(R.string.media_error_no_permissions);
    Intent result = new Intent();
    result.putExtra(MEDIA_INFO_RESULT, info);
    setResult(MEDIA_PICKER_RESULT_CODE, result);
    finish();
  }
}
