/*
 * A DrawableCallback that also exposes the Android view it targets.
 */
package app.image.target

import android.view.View

interface ViewTarget<T : View> : DrawableCallback {
    val view: T
}
