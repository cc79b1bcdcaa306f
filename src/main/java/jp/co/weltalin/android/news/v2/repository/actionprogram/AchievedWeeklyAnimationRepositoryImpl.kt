/*
 * Stores, for each ActionProgram, the date its weekly achievement animation was last played. All
 * entries live in one preference map from the type id to a compact date string. load rebuilds a
 * typed map on the injected context and emits it once. save reads the whole map, replaces one
 * entry and writes the map back.
 */
package jp.co.weltalin.android.news.v2.repository.actionprogram

import android.content.Context
import app.context.ContextUtils
import java.util.Date
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgram
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionTypeDateStore
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * 達成アニメーションを格納したPreferenceキー名
 */
private const val DIGESTKEY = "achieved_weekly_animation"

/**
 * 達成済みのウィークリーアニメーション再生日付データ保存クラス
 */
internal class AchievedWeeklyAnimationRepositoryImpl(
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    private val context: Context = ContextUtils.getAppContext(),
    private val preferences: Preferences = Preferences(context, SettingKeys.Default)
) : ActionTypeDateStore {

    override fun load(): Flow<Map<ActionProgram, Date>> = flow {
        // storage に保存されたデータ
        val storageData = preferences.getHashMap(DIGESTKEY, hashMapOf())
        // A LinkedHashMap keeps the entries in the order the stored map iterated them.
        val typeMap = LinkedHashMap<ActionProgram, Date>()
        for ((key, value) in storageData) {
            // The key is the id that save stores, turned back into a type by ActionProgram.from.
            val type = ActionProgram.from(key)
            val date = TimeUtil.parseCompactDate(value)
            // An entry whose date does not parse is skipped, so one bad value does not fail the
            // whole load.
            date?.let {
                typeMap[type] = date
            }
        }
        emit(typeMap)
    }.flowOn(coroutineContext)

    override suspend fun save(date: Date, type: ActionProgram) {
        val formatDate = TimeUtil.formatCompactDate(date)
        val key = type.id
        // storage に保存
        val saveData = preferences.getHashMap(DIGESTKEY, hashMapOf()).also {
            it[key] = formatDate
        }
        preferences.putHashMap(DIGESTKEY, saveData)
    }
}
