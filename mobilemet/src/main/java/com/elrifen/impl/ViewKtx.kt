package com.elrifen.impl

import android.app.Activity
import android.view.View
import com.elrifen.impl.configuration.Logger

/**
 * Returns the the component with the given id that's part of this activity.
 * Important note: this method is a best effort. The returned view is not guaranteed to be available or correctly loaded.
 *
 * @param activity The activity its resources to retrieve the id for.
 * @param selector The selector to find the id for.
 * @return The view found with the given selector if it's available on the current page.
 * Null if there's no component for the given id on this activity or if the id is invalid.
 */
fun getView(activity: Activity?, selector: String?): View? {
    val logger = Logger.getInstance("BC_INTERACTIONCONTEXT")
    // Don't do anything if the id is invalid
    if (selector == null || !selector.startsWith("#") || activity?.application == null) {
        return null
    }

    // selector without '#':
    val viewById = selector.substring(1).trim { it <= ' ' }
    val activityName = activity.packageName
    val applicationName = activity.application.packageName

    // Look for the resource ids in the package of the activity and, if different, of the application.
    val packageNames = mutableListOf(activityName)
    // The comparison ignores case, so a package that differs only in case is not searched twice.
    if (!activityName.equals(applicationName, ignoreCase = true)) {
        packageNames.add(applicationName)
    }
    for (packageName in packageNames) {
        var view: View? = null
        // A missing R class or a failed field read ends the search in this package only; the next
        // package is still tried.
        try {
            // Loop through all fields of the R.id class of the package.
            for (field in Class.forName("$packageName.R\$id").declaredFields) {
                // Field names match ignoring case and the first match wins; getInt(null) reads the
                // static id value.
                if (field.name.equals(viewById, ignoreCase = true)) {
                    view = activity.findViewById(field.getInt(null))
                    break
                }
            }
        } catch (e: Exception) {
            // Ignored; try the next package.
        }
        if (view != null) {
            logger.info("Found view with id '$viewById' in the resource file from package ' $packageName'")
            return view
        }
    }
    logger.info("Unable to get the component with id '$viewById' on this activity.")
    return null
}
