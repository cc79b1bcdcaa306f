package ads.carousel

import android.graphics.Bitmap

/**
 * Container for a loaded bitmap and its associated URL.
 *
 * @property bitmap The decoded bitmap, or null if loading failed
 * @property url The URL that was loaded
 */
data class BitmapData(
    var bitmap: Bitmap? = null,
    var url: String = ""
)
