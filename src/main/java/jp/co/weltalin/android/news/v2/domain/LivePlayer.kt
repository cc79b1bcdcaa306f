package jp.co.weltalin.android.news.v2.domain

/**
 * The embedded live player of the video screen, under the name that the video list uses.
 */
typealias LivePlayer = EmbeddedHtml
