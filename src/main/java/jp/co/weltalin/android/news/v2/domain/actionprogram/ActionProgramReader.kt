/*
 * Read side of the action program: today's achievement, this and last week's results, a
 * weekly-achieved flag, today plus week combined, and the user level.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date
import kotlinx.coroutines.flow.Flow

interface ActionProgramReader {
  fun loadToday(today: Date): Flow<ActionProgramAchievement>
  fun loadThisWeek(today: Date): Flow<WeeklyAchievement>
  fun loadLastWeek(today: Date): Flow<WeeklyAchievement>
  fun loadIsAchievedThisWeek(today: Date): Flow<Boolean>

  fun loadActionProgramContents(today: Date): Flow<Pair<ActionProgramAchievement, WeeklyAchievement>>

  fun loadUserLevel(): Flow<Triple<LevelStatus, LevelStatus, Date?>>
}
