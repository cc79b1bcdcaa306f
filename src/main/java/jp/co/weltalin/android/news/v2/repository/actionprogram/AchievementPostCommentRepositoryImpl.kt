/*
 * Keeps a per-day count of posted comments in preferences as one string map, keyed by the day's
 * compact date text, with each count stored as a decimal string. load emits the whole map once as
 * achievements on the injected dispatcher. saveAchieved and update both rewrite that same map
 * under one key.
 */
package jp.co.weltalin.android.news.v2.repository.actionprogram

import android.content.Context
import app.context.ContextUtils
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.actionprogram.AchievementLocalStore
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramAchievement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.util.Date
import kotlin.coroutines.CoroutineContext

class AchievementPostCommentRepositoryImpl(
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    private val context: Context = ContextUtils.getAppContext(),
    private val preferences: Preferences = Preferences(context, SettingKeys.ActionProgram),
) : AchievementLocalStore {

    override fun load(): Flow<List<ActionProgramAchievement>> = flow {
        val stored = preferences.getHashMap("achieved_post_comment", hashMapOf<String, String>())

        if (stored.isEmpty()) {
            emit(emptyList())
        } else {
            // A non-numeric count falls back to 0, and an entry whose key does not parse back into
            // a date is dropped; the list follows hash-map order, not date order.
            val achievements = stored.toList()
                .map { (key, value) ->
                    (value.toIntOrNull() ?: 0) to TimeUtil.parseCompactDate(key)
                }
                .filter { it.second != null }
                .map {
                    ActionProgramAchievement(postCommentCount = it.first, date = it.second!!)
                }

            emit(achievements)
        }
    }.flowOn(coroutineContext)

    override suspend fun saveAchieved(date: Date) {
        val stored = preferences.getHashMap("achieved_post_comment", hashMapOf<String, String>())
        val key = TimeUtil.formatCompactDate(date)
        // Dates on the same compact day share one key, so a stored "2" becomes "3"; a day not yet
        // present starts from 0 and is saved as "1".
        val commentCount = stored[key]?.toIntOrNull() ?: 0
        stored[key] = (commentCount + 1).toString()
        preferences.putHashMap("achieved_post_comment", stored)
    }

    override suspend fun update(records: Map<Date, Int>) {
        // Starts from an empty map, so days missing from records are erased from storage; two
        // dates on the same compact day collapse to whichever is iterated last.
        val storedMap = hashMapOf<String, String>()
        records.forEach { (date, postedCommentCount) ->
            val key = TimeUtil.formatCompactDate(date)
            storedMap[key] = postedCommentCount.toString()
        }
        preferences.putHashMap("achieved_post_comment", storedMap)
    }
}
