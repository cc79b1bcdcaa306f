/*
 * Tracks an article reaction count per day in one preference map. The keys are compact date
 * strings and the counts are stored as text. load turns the map into ActionProgramAchievement
 * items on the injected context. saveAchieved adds one to a single day, and update replaces the
 * whole map with the given records.
 */
package jp.co.weltalin.android.news.v2.repository.actionprogram

import android.content.Context
import app.context.ContextUtils
import java.util.Date
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramAchievement
import jp.co.weltalin.android.news.v2.domain.actionprogram.AchievementStore
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * 記事リアクション数の達成状況を格納したPreferenceキー名
 */
private const val DIGESTKEY = "achieved_article_reaction"

/**
 * 記事リアクション数の達成状況を保持するレポジトリ実装
 */
internal class AchievementArticleReactionCountRepositoryImpl(
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    private val context: Context = ContextUtils.getAppContext(),
    private val preferences: Preferences = Preferences(context, SettingKeys.Default)
) : AchievementStore {

    override fun load(): Flow<List<ActionProgramAchievement>> = flow {
        // 保存済みの達成状況を取得
        val saved = preferences.getHashMap(DIGESTKEY, hashMapOf())
        if (saved.isEmpty()) {
            emit(emptyList())
        } else {
            // A count that is not a valid integer is read as 0 and the day is kept. A key that
            // does not parse as a date drops that entry.
            val displayedDateList = saved.mapNotNull { (key, value) ->
                val count = value.toIntOrNull() ?: 0
                val date = TimeUtil.parseCompactDate(key)
                date?.let { date to count }
            }
            // The list follows the map's iteration order, and no sorting by date is done here.
            val actionProgramAchievementList = displayedDateList.map { (date, count) ->
                ActionProgramAchievement(
                    date = date,
                    articleReactionCount = count
                )
            }
            emit(actionProgramAchievementList)
        }
    }.flowOn(coroutineContext)

    override suspend fun saveAchieved(date: Date) {
        // 保存済みの達成状況を取得
        val saved = preferences.getHashMap(DIGESTKEY, hashMapOf())
        val dateKey = TimeUtil.formatCompactDate(date)
        // For example, a stored "2" becomes "3". A missing or non-numeric value counts as 0, so
        // the first save of a day writes "1".
        val current = saved[dateKey]?.toIntOrNull() ?: 0
        val localSave = saved.also {
            it[dateKey] = (current + 1).toString()
        }
        preferences.putHashMap(DIGESTKEY, localSave)
    }

    /**
     * キーを日付、バリューをリアクション数とした達成状況を preference に保存する
     */
    override suspend fun update(records: Map<Date, Int>) {
        // Dates that format to the same day key collapse into one entry, and the later one in
        // records wins. Days absent from records are removed from storage.
        val saved = records.map { (date, count) ->
            TimeUtil.formatCompactDate(date) to count.toString()
        }.toMap(HashMap())
        preferences.putHashMap(DIGESTKEY, saved)
    }
}
