package jp.co.weltalin.android.news.v2.domain

/**
 * The local-push open and receive logs, under the name that the activity sensor uses.
 */
typealias ArticleOpenLogger = LocPushLogger
