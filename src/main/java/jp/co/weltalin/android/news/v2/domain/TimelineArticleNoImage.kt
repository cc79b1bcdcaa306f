/*
 * A text-only article element with the ARTICLE view type. It always reports no image and returns
 * an empty image, while slk and custom params come from the contents' ult.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.base.data.ImageData
import calvotro.ControlData
import jp.co.weltalin.android.news.v2.domain.Timeline.Type

data class TimelineArticleNoImage(
    override val contents: Timeline.Contents,
    override val index: Int,
    override val remoteConfigData: ControlData? = null
) : Timeline, ArticleItem {

    override val viewType = Type.ARTICLE

    override val customParams: HashMap<String, String> =
        contents.ult?.customParams ?: hashMapOf()

    override fun hasImage(): Boolean = false
    override val image: ImageData get() = ImageData.emptyImage()
    override val slk: String get() = contents.ult?.slk.orEmpty()
}
