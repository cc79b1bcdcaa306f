/*
 * Holds one ranking entry and derives its display values: rank text, image, comment and video
 * flags, a duration label, a numeric comment count, and share text.
 */
package jp.co.weltalin.android.news.v2.domain

import app.date.DateFormatUtils
import jp.co.weltalin.android.news.R
import app.context.getStringById

data class RankingArticle(
    val id: String = "",
    val serviceCode: String = "",
    val contentId: String = "",
    val title: String = "",
    val cpName: String = "",
    val imageUrl: String = "",
    val rank: Int = 1,
    val commentRateLabel: String = "",
    val commentText: String = "",
    val commentIconUrl: String = "",
    val url: String = "",
    private val duration: Int = 0,
    private val shareFormat: () -> String = { getStringById(R.string.RankingItemView_share_format) },
) {

    val rankLabel = rank.toString()

    val hasComment = commentText.isNotEmpty()

    val hasImage = imageUrl.isNotEmpty()

    val readId = id

    val durationLabel = DateFormatUtils.durationText(duration)

    val hasVideo = duration > 0

    // A label that isn't a plain integer, such as "12%" or an empty one, counts as 0.
    val commentCount = commentRateLabel.toIntOrNull() ?: 0

    // With no cpName the bare title is shared; otherwise title and cpName fill the format's first
    // two arguments.
    fun shareText() =
        if (cpName.isNotEmpty()) {
            String.format(shareFormat(), title, cpName)
        } else {
            title
        }
}
