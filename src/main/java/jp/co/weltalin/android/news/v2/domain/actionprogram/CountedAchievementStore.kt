/*
 * Achievement store like the others, except that saveAchieved also takes a needCount flag with the
 * date.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date
import kotlinx.coroutines.flow.Flow

interface CountedAchievementStore {
  fun load(): Flow<List<ActionProgramAchievement>>
  suspend fun saveAchieved(date: Date, needCount: Boolean)
  suspend fun update(records: Map<Date, Int>)
}
