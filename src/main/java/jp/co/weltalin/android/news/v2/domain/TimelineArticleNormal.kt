/*
 * Turns timeline contents into an article item of type ARTICLE. It takes slk and the custom params
 * from contents.ult, with empty fallbacks, and uses the thumbnail as its image.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.base.data.ImageData
import calvotro.ControlData

data class TimelineArticleNormal(
    override val contents: Timeline.Contents,
    override val index: Int,
    override val remoteConfigData: ControlData? = null
) : Timeline, ArticleItem {
    override val slk: String get() = contents.ult?.slk ?: ""
    override val viewType = Timeline.Type.ARTICLE
    /**
     * This is captured once at construction, while slk is read again on each access.
     */
    override val customParams: HashMap<String, String> = contents.ult?.customParams ?: HashMap()
    override val image: ImageData get() = contents.image.thumb

    /**
     * The image getter reads the thumb without this check, so this method is the guard: it needs
     * both an image and a thumb.
     */
    override fun hasImage(): Boolean = contents.hasImage() && contents.image.hasThumb()
}
