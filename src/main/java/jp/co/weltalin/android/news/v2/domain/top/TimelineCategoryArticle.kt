/*
 * Holds one timeline article's display data.
 */
package jp.co.weltalin.android.news.v2.domain.top

data class TimelineCategoryArticle(
    val id: String,
    val title: String,
    val cpName: String,
    val url: String,
    val isExternalSite: Boolean,
    val imageUrl: String,
    val imageWidth: Int,
    val imageHeight: Int,
    val serviceCode: String,
    val deepLinkId: String,
    val videoDuration: Int,
) {
    fun hasImage(): Boolean = imageUrl.isNotEmpty()
    /**
     * Only a duration of exactly 0 counts as no video; any other value, even negative, reports a
     * video.
     */
    fun hasVideo(): Boolean = videoDuration != 0
}
