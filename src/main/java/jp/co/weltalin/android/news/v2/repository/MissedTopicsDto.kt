/*
 * Room entity that stores one topic as a flat row keyed by topicsId. The secondary constructor
 * copies the eight fields of a TopicsUiState.Success into a row, and toMissedTopics copies them
 * back in the same order.
 */
package jp.co.weltalin.android.news.v2.repository

import androidx.room.Entity
import jp.co.weltalin.android.news.v2.domain.TopicsUiState

/**
 * The composite key has only topicsId, so the table holds at most one row for each topic id.
 */
@Entity(primaryKeys = ["topicsId"])
data class MissedTopicsDto(
    val topicsId: String,
    val label: String,
    val title: String,
    val commentCount: Int,
    val publishedTime: String,
    val thumbnailUrl: String,
    val squareThumbnailUrl: String,
    val precis: String
) {

    constructor(data: TopicsUiState.Success) : this(
        topicsId = data.topicsId,
        label = data.label,
        title = data.title,
        commentCount = data.commentCount,
        publishedTime = data.publishedTime,
        thumbnailUrl = data.thumbnailUrl,
        squareThumbnailUrl = data.squareThumbnailUrl,
        precis = data.precis
    )

    /**
     * Builds a new Success from the stored columns, so a saved row can be shown again without a
     * network response.
     */
    fun toMissedTopics() = TopicsUiState.Success(
        topicsId = topicsId,
        label = label,
        title = title,
        commentCount = commentCount,
        publishedTime = publishedTime,
        thumbnailUrl = thumbnailUrl,
        squareThumbnailUrl = squareThumbnailUrl,
        precis = precis
    )
}
