/*
 * Models byline articles as list rows in one of three shapes that create picks: no image, square
 * image or wide image. The sealed base maps its constructor values onto the ListViewItemData
 * getters, so every shape shares the same article ID, title, CP name, link URL and read lookup.
 * The subclasses differ only in the image they return. A row counts as read if its tap flag is set
 * or the ReadHistory lookup says so.
 */
package jp.co.weltalin.android.news.v2.app.top

import jp.co.weltalin.android.news.libs.adapter.ListViewItemData
import jp.co.weltalin.android.news.libs.base.data.DeepLinkData
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.ReadHistory
import jp.co.weltalin.android.news.v2.domain.top.BylineArticle

sealed class BylineListItem(
    private val bylineId: String,
    private val deepLinkServiceCode: String,
    private val deepLinkId: String,
    private val bylineCpName: String,
    private val bylineTitle: String,
    private val url: String
) : ListViewItemData() {
    override fun getArticleId(): String = bylineId
    override fun getTitle(): String = bylineTitle
    /**
     * The read key joins the service code with bylineId, not deepLinkId, while toDeepLinkData uses
     * deepLinkId.
     */
    override fun getReadId(): String = ReadHistory.readId(deepLinkServiceCode, bylineId)
    override fun getCpName(): String = bylineCpName
    override fun getDateTime(): String? = null
    override fun getViewType(): Int = 4

    /**
     * A new ReadHistory is built on every call, so the lookup runs again each time this method or
     * the isRead property is read. The property's JvmName is needed because its default getter
     * would clash on the JVM with this isRead() function.
     */
    override fun isRead(): Boolean = ReadHistory().isRead(getReadId())

    /** Set when the row is tapped, so it shows as read before its history is written. */
    @get:JvmName("isMarkedRead")
    var isRead: Boolean = false
        get() = field || isRead()

    /**
     * Opens the article by service code and deepLinkId. bylineId is used only for the list ID and
     * the read key.
     */
    fun toDeepLinkData(): DeepLinkData =
        DeepLinkData().apply {
            serviceCode = deepLinkServiceCode
            articleId = deepLinkId
        }

    override fun getLinkType(): Int = 0
    override fun getLinkUrl(): String = url

    /**
     * ID あり 写真あり広幅表示
     */
    data class Wide(
        private val bylineId: String,
        private val deepLinkServiceCode: String,
        private val deepLinkId: String,
        private val bylineCpName: String,
        private val bylineTitle: String,
        private val imageUrl: String,
        private val imageWidth: Int,
        private val imageHeight: Int,
        private val url: String,
        private val displayTime: String
    ) : BylineListItem(bylineId, deepLinkServiceCode, deepLinkId, bylineCpName, bylineTitle, url) {
        /**
         * create turns a null image URL into an empty string, so this is false for such articles.
         */
        fun hasImage(): Boolean = imageUrl.isNotEmpty()
        override fun getImage(): ImageData =
            ImageData().apply {
                url = imageUrl
                width = imageWidth
                height = imageHeight
            }
    }

    /**
     * ID あり 写真あり正方表示
     */
    data class Normal(
        private val bylineId: String,
        private val deepLinkServiceCode: String,
        private val deepLinkId: String,
        private val bylineCpName: String,
        private val bylineTitle: String,
        private val imageUrl: String,
        private val imageWidth: Int,
        private val imageHeight: Int,
        private val url: String
    ) : BylineListItem(bylineId, deepLinkServiceCode, deepLinkId, bylineCpName, bylineTitle, url) {
        /**
         * As in Wide, a null square-image URL reaches here as an empty string and gives false.
         */
        fun hasImage(): Boolean = imageUrl.isNotEmpty()
        override fun getImage(): ImageData =
            ImageData().apply {
                url = imageUrl
                width = imageWidth
                height = imageHeight
            }
    }

    /**
     * ID あり 写真なし
     */
    data class NoImage(
        private val bylineId: String,
        private val deepLinkServiceCode: String,
        private val deepLinkId: String,
        private val bylineCpName: String,
        private val bylineTitle: String,
        private val url: String
    ) : BylineListItem(bylineId, deepLinkServiceCode, deepLinkId, bylineCpName, bylineTitle, url) {
        /**
         * Rows of this shape never carry an image, whatever images the article holds.
         */
        override fun getImage(): ImageData = ImageData.emptyImage()
    }

    companion object {
        /**
         * showOnlyText defaults to the setting as read at call time. Because isWide comes after it
         * and has no default, a caller that relies on that default must pass isWide by name.
         */
        fun create(
            byline: BylineArticle,
            index: Int,
            showOnlyText: Boolean = app.notification.settings.showOnlyText(),
            isWide: Boolean
        ): BylineListItem {
            // Cases are checked in order, so text-only wins over isWide. For example,
            // showOnlyText=false with isWide=true gives Wide, and showOnlyText=true with
            // isWide=true still gives NoImage.
            return when {
                // テキスト表示のみの場合、写真なしのスタイルを使う
                showOnlyText -> NoImage(
                    byline.id,
                    byline.serviceCode,
                    byline.deepLinkId,
                    byline.cpName,
                    byline.title,
                    byline.url
                ).apply {
                    // index and the isRead flag are set outside the primary constructor, so
                    // data-class equals, hashCode and copy ignore them.
                    this.index = index
                }

                // 通常表示の場合、Byline記事は写真あり正方表示を使う
                !isWide -> Normal(
                    byline.id,
                    byline.serviceCode,
                    byline.deepLinkId,
                    byline.cpName,
                    byline.title,
                    byline.squareImage.url ?: "",
                    byline.squareImage.width,
                    byline.squareImage.height,
                    byline.url
                ).apply {
                    this.index = index
                }

                // 広幅表示の場合、Byline記事は写真あり広幅表示を使う
                else -> Wide(
                    byline.id,
                    byline.serviceCode,
                    byline.deepLinkId,
                    byline.cpName,
                    byline.title,
                    byline.wideImage.url ?: "",
                    byline.wideImage.width,
                    byline.wideImage.height,
                    byline.url,
                    byline.displayTime
                ).apply {
                    this.index = index
                }
            }
        }
    }
}
