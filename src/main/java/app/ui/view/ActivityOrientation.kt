/*
 * Locks an activity to its current screen rotation until requestedOrientation is set again.
 */
package app.ui.view

import android.app.Activity
import android.content.pm.ActivityInfo

object ActivityOrientation {

    @JvmStatic
    fun lockCurrentOrientation(activity: Activity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }
}
