package jp.co.weltalin.android.news.v2.domain

/**
 * The articles the user commented on, under the name that the loaders use.
 */
typealias PostCommentArticles = PostCommentArticle
