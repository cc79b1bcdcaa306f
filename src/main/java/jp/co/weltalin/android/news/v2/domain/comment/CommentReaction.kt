/*
 * Describes one reaction a user sends or withdraws on a comment. State maps each kind to the
 * integer stored in the reaction cache: empathy 1, negative 2, insight 3. These are the codes
 * merge reports for user comments.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import jp.co.weltalin.android.news.v2.domain.CommentatorType

data class CommentReaction(
    val id: String,
    val state: State,
    val contentId: String,
    val isUndo: Boolean,

    val isAuthor: Boolean = false,
    val commentatorType: CommentatorType = CommentatorType.UNKNOWN
) {
    enum class State {
        EMPATHY{
            override fun cacheStatus() = 1
        },
        INSIGHT{
            override fun cacheStatus() = 3
        },
        NEGATIVE{
            override fun cacheStatus() = 2
        };

        abstract fun cacheStatus(): Int
    }
}
