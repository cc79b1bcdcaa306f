package urls

import android.net.Uri
import app.context.ContextUtils
import jp.co.weltalin.android.news.R

/**
 * Addresses of comment pages on the web.
 */
object CommentUrls {
    /**
     * The comment page of one content, [contentId] being its content id (e.g. an article's
     * shannonContentId). The id is URL-encoded into the path.
     */
    @JvmStatic
    fun contentUrl(contentId: String): String =
        ContextUtils.getStringById(R.string.comment_content_url).format(Uri.encode(contentId))
}
