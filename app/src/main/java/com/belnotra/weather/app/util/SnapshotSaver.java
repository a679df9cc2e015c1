/*
 * Built with a context and a callback, optionally named through the chainable name(), then
 * executed with a bitmap. The background step writes only the first bitmap, and the main-thread
 * step passes the resulting Uri on.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Saves a map snapshot as a PNG file named after {@link #name(String)} in the cache directory and
 * hands its Uri to the callback (null on failure); {@link SnapshotLoader} reads it back.
 */
public class SnapshotSaver extends AsyncTask<Bitmap, Void, Uri> {

    public interface OnSnapshotSaverCallback {
        void onSnapshotSaved(Uri uri);
    }

    private static final String TAG = "SnapshotSaver";
    /**
     * A weak reference, so a pending save does not keep the context alive; if the context is
     * collected before doInBackground runs, the result is null.
     */
    private final WeakReference<Context> contextRef;
    private final OnSnapshotSaverCallback doneCallback;
    /**
     * The default name gives snapshot.png; a later save with the same name overwrites that file.
     */
    private String name = "snapshot";

    public SnapshotSaver(Context context, OnSnapshotSaverCallback doneCallback) {
        this.contextRef = new WeakReference<>(context);
        this.doneCallback = doneCallback;
    }

    public SnapshotSaver name(String name) {
        this.name = name;
        return this;
    }

    @Override
    protected Uri doInBackground(Bitmap... bitmaps) {
        Context context = contextRef.get();
        // A missing context, no arguments or a null first bitmap all give a null Uri without
        // touching the disk.
        if (context == null || bitmaps.length == 0 || bitmaps[0] == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            Log.e(TAG, "Save bitmap failed ", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Uri uri) {
        // A cancelled task skips the callback, while a failed save still calls it with null.
        if (doneCallback != null && !isCancelled()) {
            doneCallback.onSnapshotSaved(uri);
        }
    }
}
