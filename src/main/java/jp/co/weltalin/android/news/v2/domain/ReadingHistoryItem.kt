package jp.co.weltalin.android.news.v2.domain

/**
 * One reading history entry, under the name that the detail screens use.
 */
typealias ReadingHistoryItem = ReadingHistory
