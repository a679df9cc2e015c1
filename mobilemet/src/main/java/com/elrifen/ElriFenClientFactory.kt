/*
 * Keeps one client per process: the first call builds it from the URL string resource, and later
 * calls reuse it.
 */
package com.elrifen

import android.app.Activity
import com.elrifen.impl.ElriFenClientImpl

/** One client per process, for the server the app's bc_server_url string names. */
object ElriFenClientFactory {
    private var client: ElriFenClientImpl? = null

    @Synchronized
    fun getInstance(activity: Activity): ElriFenClient {
        // Reusing the client only swaps in the caller's activity, so plugins run on the newest
        // screen; the URL stays the first one.
        client?.let { it.activity = activity; return it }
        val id = activity.resources.getIdentifier("bc_server_url", "string", activity.packageName)
        return ElriFenClientImpl(activity.getString(id), activity).also { client = it }
    }
}
