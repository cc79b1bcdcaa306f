/*
 * Declares an achievement store whose records are streamed as a list, updated from a map of dates
 * to integers, and flagged achieved per date.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date
import kotlinx.coroutines.flow.Flow

interface AchievementStore {
  fun load(): Flow<List<ActionProgramAchievement>>
  suspend fun update(records: Map<Date, Int>)
  suspend fun saveAchieved(date: Date)
}
