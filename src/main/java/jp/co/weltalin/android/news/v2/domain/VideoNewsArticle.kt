/*
 * Video news item whose derived fields are computed once at construction: readId copies id,
 * durationLabel formats duration, and hasImage checks the image URL.
 */
package jp.co.weltalin.android.news.v2.domain

import app.date.DateFormatUtils
import jp.co.weltalin.android.news.libs.base.data.ImageData

data class VideoNewsArticle(
    val type: Type,
    val id: String,
    val serviceCode: String,
    val title: String,
    val cpName: String,
    val cpId: String,
    val image: ImageData,
    val url: String,
    val duration: Int
) {
    val readId = id
    val durationLabel = DateFormatUtils.durationText(duration)
    /**
     * False when the image URL is null or empty; like the fields above, it is not part of equals.
     */
    val hasImage = !image.url.isNullOrEmpty()
}
