package jp.co.weltalin.android.news.v2.domain

/**
 * A newspaper edition, under the name that the newspaper repository uses.
 */
typealias NewsPaper = Newspaper
