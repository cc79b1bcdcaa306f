package jp.co.weltalin.android.news.v2.domain.comment

/**
 * The comment-suggested articles, under the name that the top screen uses.
 */
typealias CommentSuggestedArticlesRepository = CommentSuggestedArticleLoader
