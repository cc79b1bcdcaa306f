/*
 * Stores a level with its date, kept as current or previous by isPrevious.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date
import kotlinx.coroutines.flow.Flow

interface LevelStatusRepository {
    suspend fun save(date: Date, level: UserLevel, isPrevious: Boolean = false)
    fun load(isPrevious: Boolean = false): Flow<ResentUserLevelStatus>
}
