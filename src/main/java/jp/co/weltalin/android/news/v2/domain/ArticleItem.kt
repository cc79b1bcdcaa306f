/*
 * Supplies read-only article values drawn from a Timeline.Contents, with most nulls in contents
 * turned into an empty string or zero so callers get non-null values. Implementers supply
 * contents, image and hasImage, and everything else is derived from them. Read state and the
 * default comment threshold are looked up again on each call.
 */
package jp.co.weltalin.android.news.v2.domain

import app.analytics.ual.UALParams
import app.context.ContextUtils
import app.date.DateFormatUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.base.data.ImageData

interface ArticleItem {

    val contents: Timeline.Contents

    val image: ImageData

    val title: String
        get() = contents.headline ?: ""

    val readId: String
        get() = articleId

    val cpName: String
        get() = contents.mediaName ?: ""

    fun hasServiceCode(): Boolean {
        // A null deep link, a null code and an empty code all give false.
        return contents.deepLink?.serviceCode?.isNotEmpty() == true
    }

    val linkUrl: String
        get() = contents.newsLink ?: ""

    val articleId: String
        get() = contents.articleId ?: ""

    val contentId: String
        get() = contents.contentId ?: ""

    val durationLabel: String
        get() = DateFormatUtils.durationText(contents.image.duration)

    fun hasDurationLabel(): Boolean {
        return contents.image.hasDuration()
    }

    fun isRead(): Boolean = ReadHistory().isRead(readId)

    fun isTopics(): Boolean {
        val serviceCode = contents.deepLink?.serviceCode ?: return false
        return serviceCode == "tpc"
    }

    fun hasImage(): Boolean

    fun hasMenu(): Boolean {
        return contents.hasMenu
    }

    val ualParams: UALParams
        get() = contents.ualParams

    val commentCount: Int
        get() = contents.comment?.count ?: 0

    val serviceCode: String
        get() = contents.deepLink?.serviceCode ?: ""

    fun hasComment(): Boolean {
        return commentCount > 0
    }

    /**
     * With a threshold of 5, a count of 5 is buzzing and 4 is not; the default threshold comes
     * from an integer resource.
     */
    fun isCommentBuzzing(threshold: Int = ContextUtils.getIntegerById(R.integer.yjnews_timeline_item_comment_trigger)): Boolean {
        return commentCount >= threshold
    }

}
