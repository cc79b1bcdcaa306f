/*
 * Receives image load outcomes on the main thread: success, placeholder or error drawable.
 */
package app.image.target

import android.graphics.drawable.Drawable
import androidx.annotation.MainThread

interface DrawableCallback {
    @MainThread
    fun onSuccess(result: Drawable)

    @MainThread
    fun onPlaceholder(placeholder: Drawable?)

    @MainThread
    fun onError(error: Drawable?)
}
