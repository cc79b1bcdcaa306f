/*
 * Holds topic records parsed from JSON; toMissedTopics maps each TopicsDto, in order, to one
 * TopicsUiState.Success.
 */
package jp.co.weltalin.android.news.v2.repository.topicslist

import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.TopicsUiState
import com.google.gson.annotations.SerializedName

data class MissedTopicsDto(val topics: List<TopicsDto> = listOf()) {

    companion object {
        /**
         * An empty topics list gives an empty list, and null thumbnail or square thumbnail URLs
         * become empty strings.
         */
        fun toMissedTopics(list: MissedTopicsDto): List<TopicsUiState> = list.topics.map {
            TopicsUiState.Success(
                topicsId = it.topicsId,
                label = it.label,
                title = it.title,
                commentCount = it.commentCount,
                publishedTime = it.publishedTime,
                thumbnailUrl = it.thumbnail.url ?: "",
                squareThumbnailUrl = it.squareThumbnail.url ?: "",
                precis = it.precis
            )
        }
    }

    /**
     * The JSON key id fills topicsId, and every field has a default, so a missing key leaves that
     * default.
     */
    data class TopicsDto(
        @SerializedName("id")
        val topicsId: String = "",
        val label: String = "",
        val title: String = "",
        val commentCount: Int = 0,
        val publishedTime: String = "",
        val thumbnail: ImageData = ImageData.emptyImage(),
        val squareThumbnail: ImageData = ImageData.emptyImage(),
        val precis: String = ""
    )
}
