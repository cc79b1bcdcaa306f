/*
 * Tracks how many thumbs-up comment achievements fall on each day, held in preferences as one map
 * from compact date text to a count string. load turns every entry with a parsable date into an
 * achievement and emits the list once on the injected dispatcher. saveAchieved adds one to a
 * single day, and update overwrites the stored map entirely.
 */
package jp.co.weltalin.android.news.v2.repository.actionprogram

import android.content.Context
import app.context.ContextUtils
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramAchievement
import jp.co.weltalin.android.news.v2.domain.actionprogram.AchievementCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.util.Date
import kotlin.coroutines.CoroutineContext

class AchievementThumbsUpCommentCountRepositoryImpl(
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    private val context: Context = ContextUtils.getAppContext(),
    private val preferences: Preferences = Preferences(context, SettingKeys.ActionProgram),
) : AchievementCache {

    override fun load(): Flow<List<ActionProgramAchievement>> = flow {
        val stored = preferences.getHashMap("achieved_thumbs_up_comment", hashMapOf<String, String>())

        if (stored.isEmpty()) {
            emit(emptyList())
        } else {
            // Counts that are not numbers read as 0; keys that do not parse as dates are silently
            // left out of the emitted list.
            val achievements = stored.toList()
                .map { (key, value) ->
                    (value.toIntOrNull() ?: 0) to TimeUtil.parseCompactDate(key)
                }
                .filter { it.second != null }
                .map {
                    ActionProgramAchievement(thumbsUpCommentCount = it.first, date = it.second!!)
                }

            emit(achievements)
        }
    }.flowOn(coroutineContext)

    override suspend fun saveAchieved(date: Date) {
        val stored = preferences.getHashMap("achieved_thumbs_up_comment", hashMapOf<String, String>())
        val key = TimeUtil.formatCompactDate(date)
        // Read-modify-write of the whole map: a missing day becomes "1", and an existing "7"
        // becomes "8" before the full map is saved back.
        val commentCount = stored[key]?.toIntOrNull() ?: 0
        stored[key] = (commentCount + 1).toString()

        preferences.putHashMap("achieved_thumbs_up_comment", stored)
    }

    override suspend fun update(records: Map<Date, Int>) {
        // A fresh map means the stored data ends up exactly matching records, and distinct dates
        // that format to the same day keep only the last value.
        val storedMap = hashMapOf<String, String>()
        records.forEach { (date, postedCommentCount) ->
            val key = TimeUtil.formatCompactDate(date)
            storedMap[key] = postedCommentCount.toString()
        }
        preferences.putHashMap("achieved_thumbs_up_comment", storedMap)
    }
}
