/*
 * Holds a single action date, observed as a flow and replaced through the suspending save.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date
import kotlinx.coroutines.flow.Flow

interface ActionDateStore {
  fun load(): Flow<Date>

  suspend fun save(date: Date)
}
