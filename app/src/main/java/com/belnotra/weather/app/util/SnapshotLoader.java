/*
 * Loads a saved map snapshot bitmap off the main thread. doInBackground reads a content URI string
 * from the "map" preferences and decodes the image it points to. onPostExecute then passes the
 * bitmap, or null on any failure, to the callback unless the task was cancelled. The context is
 * held weakly so a pending task does not keep it reachable.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class SnapshotLoader extends AsyncTask<Uri, Void, Bitmap>
{
    /**
     * The request to load the snapshot has completed.
     */
    public interface OnSnapshotLoaderCallback
    {
        /**
         * Callback when Snapshot request has completed
         * @param bitmap loaded snapshot
         */
        void onSnapshotLoaded(@Nullable Bitmap bitmap);
    }

    private final OnSnapshotLoaderCallback doneCallback;
    private final WeakReference<Context> contextRef;

    private static final String TAG = "SnapshotLoader";

    public SnapshotLoader(Context context, OnSnapshotLoaderCallback doneCallback)
    {
        super();
        this.contextRef = new WeakReference<>(context);
        this.doneCallback = doneCallback;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Uri... uri)
    {
        Context context = contextRef.get();
        if (context == null)
        {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("map", Context.MODE_PRIVATE);
        String key = getKey();
        // When nothing is stored under the key, the task returns null without opening any stream.
        String saved = preferences.getString(key, "");
        if (!TextUtils.isEmpty(saved))
        {
            Uri finalURI = Uri.parse(saved);

            try
            {
                // Failures opening the URI are caught, logged, and turned into a null result.
                // decodeStream also returns null for data it cannot decode.
                InputStream input = contextRef.get().getContentResolver().openInputStream(finalURI);
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                input.close();

                return bitmap;
            }
            catch (Exception exc)
            {
                Log.e(TAG, "Load Bitmap failed ", exc);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        // A cancelled task never reaches the callback, even with a loaded bitmap.
        if (doneCallback != null && !isCancelled())
        {
            doneCallback.onSnapshotLoaded(bitmap);
        }
    }

    /**
     * Always yields "map0", the preference key that holds the snapshot URI.
     */
    private String getKey()
    {
        String key = "map";
        return key + 0;
    }
}
