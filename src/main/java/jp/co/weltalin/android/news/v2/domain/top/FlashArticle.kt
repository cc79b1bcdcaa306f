package jp.co.weltalin.android.news.v2.domain.top

/**
 * A flash (breaking news) timeline article, under the name that the flash timeline uses.
 */
typealias FlashArticle = Flash
