/*
 * Stores a per-day read-article count in preferences as one string map from compact date text to a
 * decimal count string. load reads that map and emits it once as achievements, switched onto the
 * injected dispatcher. saveAchieved records a day, counting it only on request, and update
 * replaces the whole map with the given records.
 */
package jp.co.weltalin.android.news.v2.repository.actionprogram

import android.content.Context
import app.context.ContextUtils
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramAchievement
import jp.co.weltalin.android.news.v2.domain.actionprogram.CountedAchievementStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.util.Date
import kotlin.coroutines.CoroutineContext

class AchievementReadArticleCountRepositoryImpl(
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    private val context: Context = ContextUtils.getAppContext(),
    private val preferences: Preferences = Preferences(context, SettingKeys.ActionProgram),
) : CountedAchievementStore {

    override fun load(): Flow<List<ActionProgramAchievement>> = flow {
        val stored = preferences.getHashMap("achieved_read_article_count", hashMapOf<String, String>())

        if (stored.isEmpty()) {
            emit(emptyList())
        } else {
            // An unparsable count maps to -1 rather than 0, which keeps it apart from a genuine
            // zero; entries whose key fails to parse as a date are skipped.
            val achievements = stored.toList()
                .map { (key, value) ->
                    (value.toIntOrNull() ?: -1) to TimeUtil.parseCompactDate(key)
                }
                .filter { it.second != null }
                .map {
                    ActionProgramAchievement(readArticleCount = it.first, date = it.second!!)
                }

            emit(achievements)
        }
    }.flowOn(coroutineContext)

    override suspend fun saveAchieved(date: Date, needCount: Boolean) {
        val stored = preferences.getHashMap("achieved_read_article_count", hashMapOf<String, String>())
        val key = TimeUtil.formatCompactDate(date)
        val readCount = stored[key]?.toIntOrNull() ?: 0
        // With needCount false the day is still written: an absent day is stored as "0" and an
        // existing "4" stays "4", while needCount true turns "4" into "5".
        stored[key] = (readCount + if (needCount) 1 else 0).toString()
        preferences.putHashMap("achieved_read_article_count", stored)
    }

    override suspend fun update(records: Map<Date, Int>) {
        // The map is rebuilt from records alone, so any stored day not in records disappears after
        // this write.
        val storedMap = hashMapOf<String, String>()
        records.forEach { (date, readCount) ->
            val key = TimeUtil.formatCompactDate(date)
            storedMap[key] = readCount.toString()
        }
        preferences.putHashMap("achieved_read_article_count", storedMap)
    }
}
