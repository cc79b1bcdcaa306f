package jp.co.weltalin.android.news.v2.domain

/**
 * The first-load-after-push check, under the name that the top screen uses.
 */
typealias NotificationService = PushReceivedChecker
