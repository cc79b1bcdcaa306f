package app.icons

import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.context.ContextUtils
import jp.co.weltalin.android.news.R

/**
 * Gives the ad i-icon as a bitmap, in the version for a light background and the one for a dark
 * background. Each call renders a new bitmap; null when the image cannot be produced.
 */
class BitmapLoader {

    fun loadLightImage(): Bitmap? = load(R.drawable.ads_iicon_light)

    fun loadDarkImage(): Bitmap? = load(R.drawable.ads_iicon_dark)

    /** The same as [loadLightImage]. */
    fun lightIcon(): Bitmap? = loadLightImage()

    /** The same as [loadDarkImage]. */
    fun darkIcon(): Bitmap? = loadDarkImage()

    private fun load(resId: Int): Bitmap? {
        return try {
            ContextCompat.getDrawable(ContextUtils.getAppContext(), resId)?.toBitmap()
        } catch (e: RuntimeException) {
            null
        }
    }
}
