package app.icons

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.core.graphics.drawable.toBitmap

/**
 * Gives the ad i-icon as a bitmap: a plain 13dp disc, dark for a light background and light for a
 * dark background. Each call renders a new bitmap; null when it cannot be rendered.
 */
class BitmapLoader {

    fun loadLightImage(): Bitmap? = load(Color.BLACK)

    fun loadDarkImage(): Bitmap? = load(Color.WHITE)

    /** The same as [loadLightImage]. */
    fun lightIcon(): Bitmap? = loadLightImage()

    /** The same as [loadDarkImage]. */
    fun darkIcon(): Bitmap? = loadDarkImage()

    private fun load(color: Int): Bitmap? {
        return try {
            val size = (ICON_SIZE_DP * Resources.getSystem().displayMetrics.density).toInt().coerceAtLeast(1)
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
            }.toBitmap(size, size)
        } catch (e: RuntimeException) {
            null
        }
    }

    private companion object {
        const val ICON_SIZE_DP = 13
    }
}
