/*
 * Remembers one calendar date under the rank_change_animation key of the action-program
 * preferences, the same store the user-level repository uses. save writes the date in compact
 * form, and load parses it back on the injected context each time the flow is collected.
 */
package jp.co.weltalin.android.news.v2.repository.actionprogram

import android.content.Context
import app.context.ContextUtils
import java.util.Date
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.actionprogram.DateStore
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class RankChangeAnimationRepositoryImpl(
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    private val context: Context = ContextUtils.getAppContext(),
    private val preferences: Preferences = Preferences(
        context,
        SettingKeys.actionProgram
    )
) : DateStore {
    override fun load(): Flow<Date?> {
        return flow {
            // An absent key reads as an empty string. Whatever parseCompactDate returns, possibly
            // null, is emitted unchanged.
            val date = TimeUtil.parseCompactDate(preferences.getString("rank_change_animation", ""))
            emit(date)
        }.flowOn(coroutineContext)
    }

    override suspend fun save(date: Date) {
        preferences.putString("rank_change_animation", TimeUtil.formatCompactDate(date))
    }
}
