/*
 * Saves one date and exposes it as a flow that may emit null.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date
import kotlinx.coroutines.flow.Flow

interface DateStore {
    suspend fun save(date: Date)
    fun load() : Flow<Date?>
}
