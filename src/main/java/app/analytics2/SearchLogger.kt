/*
 * Maps a SearchUtil.SearchType to a fixed lowercase key and sends it as the "type" parameter of a
 * "search" event through a YjTrendLogger. Each call builds its own logger, so no state is kept
 * between calls.
 */
package app.analytics2

import analytics.YjTrendLogger
import jp.co.weltalin.android.news.libs.tools.SearchUtil
import jp.co.weltalin.android.news.libs.tools.SearchUtil.SearchType

internal class SearchLogger {
    companion object {
        sealed class SearchKey(val value: String) {
            object News : SearchKey("news")
            object Web : SearchKey("web")
            object Realtime : SearchKey("realtime")
            object Image : SearchKey("image")
            object Video : SearchKey("video")
        }
    }

    fun log(type: SearchUtil.SearchType) {
        val logger = YjTrendLogger("YOUR_TRACKING_ID")
        // This when is used as an expression without an else branch, so it must cover every
        // SearchType value; a new value needs a matching SearchKey here.
        val key = when (type) {
            SearchType.KEY_NEWS -> SearchKey.News
            SearchType.KEY_WEB -> SearchKey.Web
            SearchType.KEY_REALTIME -> SearchKey.Realtime
            SearchType.KEY_IMAGE -> SearchKey.Image
            SearchType.KEY_VIDEO -> SearchKey.Video
        }
        val map = hashMapOf(
            "type" to key.value,
        )
        logger.logEvent("search", map)
    }
}
