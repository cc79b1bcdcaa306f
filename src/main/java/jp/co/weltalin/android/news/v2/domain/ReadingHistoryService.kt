package jp.co.weltalin.android.news.v2.domain

/**
 * The reading history, under the name that the detail screens use.
 */
typealias ReadingHistoryService = RecordStore
