/*
 * Pairs a user level with the date it was recorded.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date

data class ResentUserLevelStatus(val level: UserLevel, val date: Date)
