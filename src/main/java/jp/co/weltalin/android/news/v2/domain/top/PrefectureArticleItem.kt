/*
 * Turns a timeline category article into a list row and answers the list adapter's getters from
 * the copied fields. from() copies the fields across, and the getters read them back, with both
 * the read id and the article id taken from prefId. Read state is looked up in ReadHistory on
 * every query, and the tap flag can force it true sooner.
 */
package jp.co.weltalin.android.news.v2.domain.top

import jp.co.weltalin.android.news.libs.adapter.ListViewItemData
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.ReadHistory

data class PrefectureArticleItem(
    val prefId: String = "",
    val deepLinkServiceCode: String = "",
    val deepLinkId: String = "",
    val prefTitle: String = "",
    val prefCpName: String = "",
    val url: String = "",
    val hasImage: Boolean = false,
    val image: Image = Image(),
    val hasVideo: Boolean = false,
    val videoDuration: Int = 0
) : ListViewItemData() {

    companion object {
        /**
         * Copies fields one to one; the image url and size go into the nested Image, and the two
         * has-flags come from the article's own checks.
         */
        fun from(timelineArticle: TimelineCategoryArticle): PrefectureArticleItem {
            return PrefectureArticleItem(
                prefId = timelineArticle.id,
                deepLinkServiceCode = timelineArticle.serviceCode,
                deepLinkId = timelineArticle.deepLinkId,
                prefTitle = timelineArticle.title,
                prefCpName = timelineArticle.cpName,
                url = timelineArticle.url,
                hasImage = timelineArticle.hasImage(),
                image = Image(timelineArticle.imageUrl, timelineArticle.imageWidth, timelineArticle.imageHeight),
                hasVideo = timelineArticle.hasVideo(),
                videoDuration = timelineArticle.videoDuration
            )
        }
    }

    override fun getReadId(): String = prefId

    override fun getCpName(): String = prefCpName

    override fun getLinkType(): Int = 0

    override fun getLinkUrl(): String = url

    override fun getTitle(): String = prefTitle

    override fun getArticleId(): String = prefId

    override fun getViewType(): Int = 4

    override fun getDateTime(): String? = null

    override fun getImage(): ImageData {
        return image.toImageData()
    }

    override fun isRead(): Boolean {
        // A new ReadHistory is created on each call, so the answer reflects the stored history at
        // that moment rather than a cached value.
        return ReadHistory().isRead(getReadId())
    }

    /**
     * Set by the list when the row is tapped, so the row shows as read before its history is
     * written; otherwise the same as isRead().
     */
    @get:JvmName("isMarkedRead")
    var isRead: Boolean = false
        get() = field || isRead()

    /**
     * Exact match only; the empty default code gives false.
     */
    val isTopics: Boolean
        get() = deepLinkServiceCode == "tpc"

    data class Image(
        val url: String = "",
        val width: Int = 0,
        val height: Int = 0
    ) {
        /**
         * Builds a fresh ImageData on each call, so changing the result leaves this item
         * untouched.
         */
        fun toImageData(): ImageData {
            val imageData = ImageData()
            imageData.url = url
            imageData.width = width
            imageData.height = height
            return imageData
        }
    }
}
