/*
 * Declares a local store of achievement records that is read as a flow, updated from a date-keyed
 * integer map, and marked achieved by date.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date
import kotlinx.coroutines.flow.Flow

interface AchievementLocalStore {
  fun load(): Flow<List<ActionProgramAchievement>>
  suspend fun update(records: Map<Date, Int>)
  suspend fun saveAchieved(date: Date)
}
