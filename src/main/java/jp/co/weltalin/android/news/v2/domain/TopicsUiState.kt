/*
 * UI state for a topic, either Empty or a Success that carries the fields shown for it.
 */
package jp.co.weltalin.android.news.v2.domain

import java.util.HashMap
import jp.co.weltalin.android.news.v2.domain.config.TopMissedTopics

sealed class TopicsUiState {
    object Empty : TopicsUiState()

    data class Success(
        val topicsId: String,
        val label: String,
        val title: String,
        val commentCount: Int,
        val publishedTime: String,
        val thumbnailUrl: String,
        val squareThumbnailUrl: String,
        val precis: String,
    ) : TopicsUiState()

    /**
     * Declared on the sealed base, so Empty and every Success share these mutable members. Empty
     * is a single object, so its values are shared by every use of it.
     */
    var testPattern: TopMissedTopics.Pattern? = null
    val customParams: HashMap<String, String> = hashMapOf()
}
