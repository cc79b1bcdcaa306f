package jp.co.weltalin.android.news.v2.domain

/**
 * The hidden (disliked) articles, under the name that the top screen uses.
 */
typealias DislikeArticleService = ArticleRepository2
