/*
 * Persists the user's current and previous level in the action-program preferences store, each as
 * a pair of level number and compact date. save picks a key from isPrevious and writes both parts.
 * load reads the same key and rebuilds a LevelStatus, falling back to Level1 and the epoch date
 * when the data is absent or cannot be parsed.
 */
package jp.co.weltalin.android.news.v2.repository.actionprogram

import android.content.Context
import android.util.Pair
import app.context.ContextUtils
import java.util.Date
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.actionprogram.LevelStatus
import jp.co.weltalin.android.news.v2.domain.actionprogram.LevelStatusRepository
import jp.co.weltalin.android.news.v2.domain.actionprogram.UserLevel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ActionProgramUserLevelRepositoryImpl(
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    private val context: Context = ContextUtils.getAppContext(),
    private val preferences: Preferences = Preferences(
        context,
        SettingKeys.actionProgram
    )
) : LevelStatusRepository {
    override suspend fun save(
        date: Date,
        level: UserLevel,
        isPrevious: Boolean
    ) {
        // load picks between the same two keys, so a save with isPrevious true is visible only to
        // load(true).
        val key = if (isPrevious) "user_previous_level" else "user_level"
        preferences.putPair(
            key,
            Pair(level.value.toString(), TimeUtil.formatCompactDate(date))
        )
    }

    override fun load(isPrevious: Boolean): Flow<LevelStatus> {
        return flow {
            val key = if (isPrevious) "user_previous_level" else "user_level"
            // When nothing has been saved, this default pair is used, and its level text "1" goes
            // through UserLevel.from.
            val pair = preferences.getPair(key, Pair("1", "0"))
            // A non-numeric level such as "x" gives null from toIntOrNull and so Level1. A date
            // part that parseCompactDate cannot read becomes Date(0), the epoch.
            val level = pair.first.toIntOrNull()?.let { UserLevel.from(it) } ?: UserLevel.Level1
            val date = TimeUtil.parseCompactDate(pair.second) ?: Date(0)

            emit(
                LevelStatus(
                    level = level,
                    date = date
                )
            )
        }.flowOn(coroutineContext)
    }

}
