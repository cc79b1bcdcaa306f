/*
 * Builds a related-article list item with display fields derived from its inputs. A non-empty
 * image URL sets the image flag, and a nonzero duration sets the video flag and the duration
 * label. Videos get a transparent background, and type ARTICLE_WIDE sets the wide flag.
 */
package jp.co.weltalin.android.news.v2.domain

import app.date.DateFormatUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.base.data.ImageData

data class RelatedArticle(
    private val type: RelatedListItem.Type,
    val id: String,
    val serviceCode: String,
    val title: String,
    val cpName: String,
    val url: String,
    val image: ImageData,
    private val videoDuration: Int,
    val slk: String,
    val contentIdType: String,
    val contentId: String,
    val commentCount: Int,
    val updatedTime: String,
) : RelatedListItem {
    val readId = id
    val hasImage = !image.url.isNullOrEmpty()
    val hasVideo = videoDuration != 0
    val durationLabel = if (hasVideo) {
        DateFormatUtils.durationText(videoDuration)
    } else ""

    val imageBackground = if (hasVideo) {
        R.color.transparent
    } else {
        R.color.picture_background
    }

    val isWideArticle = type == RelatedListItem.Type.ARTICLE_WIDE

}
