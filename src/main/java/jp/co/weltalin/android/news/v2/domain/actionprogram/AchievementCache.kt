/*
 * Declares a cache of achievement records that is observed as a flow, updated from a
 * date-to-integer map, and marked achieved per date.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date
import kotlinx.coroutines.flow.Flow

interface AchievementCache {
  fun load(): Flow<List<ActionProgramAchievement>>

  suspend fun update(records: Map<Date, Int>)

  suspend fun saveAchieved(date: Date)
}
