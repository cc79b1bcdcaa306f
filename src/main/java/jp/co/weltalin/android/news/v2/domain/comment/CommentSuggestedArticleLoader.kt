/*
 * Streams the suggested-article state as a Kotlin Flow, and the call is declared as able to throw
 * Exception.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import kotlinx.coroutines.flow.Flow
import news.state.ArticleState

interface CommentSuggestedArticleLoader {
    @Throws(Exception::class)
    fun loadCommentSuggestedArticle(): Flow<ArticleState>
}
