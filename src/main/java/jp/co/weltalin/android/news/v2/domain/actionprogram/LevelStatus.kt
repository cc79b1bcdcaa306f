package jp.co.weltalin.android.news.v2.domain.actionprogram

/**
 * A user level with the date it was saved, under the name that the level store and readers use.
 */
typealias LevelStatus = ResentUserLevelStatus
