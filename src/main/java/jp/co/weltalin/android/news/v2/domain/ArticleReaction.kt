/*
 * Immutable record of one reaction type recorded against a content id at a given access time.
 */
package jp.co.weltalin.android.news.v2.domain

data class ArticleReaction(
    val contentId: String,
    val accessTime: Long,
    val reactionType: ReactionType
) {
    override fun toString(): String {
        return "SaveArticleReaction(contentId=$contentId, accessTime=$accessTime, reactionType=$reactionType)"
    }
}
