package jp.co.weltalin.android.news.v2.domain.top

/**
 * A byline timeline article, under the name that the byline repository uses.
 */
typealias BylineArticle = Byline
