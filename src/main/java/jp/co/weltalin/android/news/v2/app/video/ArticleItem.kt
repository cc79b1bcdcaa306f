/*
 * Adapts a VideoNewsArticle into a ListItem holding its shared properties, image, image flag and
 * duration label, all copied by the secondary constructor.
 */
package jp.co.weltalin.android.news.v2.app.video

import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.VideoNewsArticle

data class ArticleItem(
    val properties: ArticleProperties,
    val image: ImageData,
    val hasImage: Boolean,
    val durationLabel: String
) : ListItem() {
    constructor(data: VideoNewsArticle) : this(
        ArticleProperties(data),
        data.image,
        data.hasImage,
        data.durationLabel
    )
}
