/*
 * Wraps each subclass's layout inside a shared base layout, so every activity built on it gets the
 * same surrounding frame.
 */
package zalrazo.activities

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.belnotra.weather.app.R

open class BaseAdActivity : AppCompatActivity(){
    override fun setContentView(layoutResID: Int) {

        // The root has no parent when inflated and must be a RelativeLayout, or the cast throws.
        layoutInflater.inflate(R.layout.activity_base_ad, null).also { fullView ->

            val activityLayout = fullView as RelativeLayout
            val activityContainer = activityLayout.findViewById<View>(R.id.content_frame) as FrameLayout
            // attachToRoot true places the subclass layout inside content_frame before the whole
            // tree is passed to the activity.
            layoutInflater.inflate(layoutResID, activityContainer, true)
            super.setContentView(activityLayout)
        }

    }
}
