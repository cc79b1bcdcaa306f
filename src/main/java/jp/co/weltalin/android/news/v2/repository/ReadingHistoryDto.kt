/*
 * Room entity for one reading-history row, copied field by field to and from the domain
 * ReadingHistory with no change of values.
 */
package jp.co.weltalin.android.news.v2.repository

import androidx.room.Entity
import jp.co.weltalin.android.news.v2.domain.ReadingHistory

/**
 * The composite key means one articleId may appear with several contentIds, but a repeated pair
 * clashes.
 */
@Entity(primaryKeys = ["articleId", "contentId"])
data class ReadingHistoryDto(
    val articleId: String,
    val serviceCode: String,
    val contentId: String,
    val title: String,
    val category: String,
    val accessTime: Long
) {
    constructor(data: ReadingHistory): this(
        data.articleId,
        data.serviceCode,
        data.contentId,
        data.title,
        data.category,
        data.accessTime
    )

    fun toReadingHistory(): ReadingHistory {
        return ReadingHistory(
            articleId = articleId,
            serviceCode = serviceCode,
            contentId = contentId,
            title = title,
            category = category,
            accessTime = accessTime
        )
    }
}
