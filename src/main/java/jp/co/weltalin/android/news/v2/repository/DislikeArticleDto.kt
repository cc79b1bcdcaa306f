/*
 * Room entity that mirrors the domain DislikeArticle field for field, with a constructor from it
 * and a converter back to it.
 */
package jp.co.weltalin.android.news.v2.repository

import androidx.room.Entity
import jp.co.weltalin.android.news.v2.domain.DislikeArticle

/**
 * contentId is the primary key, so the table holds at most one row per article.
 */
@Entity(primaryKeys = ["contentId"])
data class DislikeArticleDto(
    val contentId: String,
    val accessTime: Long) {

    constructor(date : DislikeArticle) : this(date.contentId, date.accessTime)

    fun toDislikeArticle() : DislikeArticle {
        return DislikeArticle(contentId, accessTime)
    }
}
