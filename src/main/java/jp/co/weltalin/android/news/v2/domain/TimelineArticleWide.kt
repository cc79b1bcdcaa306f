/*
 * Timeline entry for a wide article, taking its image, customParams and slk from contents.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.base.data.ImageData
import calvotro.ControlData

data class TimelineArticleWide(
    override val contents: Timeline.Contents,
    override val index: Int,
    override val remoteConfigData: ControlData? = null
) : Timeline, ArticleItem {
    override val viewType: Timeline.Type = Timeline.Type.ARTICLE_WIDE
    /**
     * Read once at construction, falling back to an empty map when ult is null.
     */
    override val customParams: HashMap<String, String> = contents.ult?.customParams ?: hashMapOf()
    override val image: ImageData
        get() = contents.image.thumbWide
    override val slk: String
        get() = contents.ult?.slk ?: ""

    /**
     * Also requires the wide thumbnail, because image always returns thumbWide.
     */
    override fun hasImage(): Boolean = contents.hasImage() && contents.image.hasThumbWide()
}
