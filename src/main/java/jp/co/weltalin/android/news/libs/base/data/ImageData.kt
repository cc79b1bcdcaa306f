package jp.co.weltalin.android.news.libs.base.data

import java.io.Serializable

/**
 * An image: its URL and its size in pixels (0 when unknown). Parsed from API JSON by Gson under the
 * keys `url`, `width` and `height`.
 */
class ImageData : Serializable {
    var url: String? = null
    var width: Int = 0
    var height: Int = 0

    companion object {
        /** An image without URL and with a 0 by 0 size. */
        @JvmStatic
        fun emptyImage(): ImageData = ImageData().apply { url = "" }
    }
}
