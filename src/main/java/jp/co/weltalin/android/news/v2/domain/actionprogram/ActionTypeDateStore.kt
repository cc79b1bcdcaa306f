/*
 * Keeps one date for each action-program type, observed as a map and saved one type at a time.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date
import kotlinx.coroutines.flow.Flow

interface ActionTypeDateStore {
  fun load(): Flow<Map<ActionProgram, Date>>

  suspend fun save(date: Date, type: ActionProgram)
}
