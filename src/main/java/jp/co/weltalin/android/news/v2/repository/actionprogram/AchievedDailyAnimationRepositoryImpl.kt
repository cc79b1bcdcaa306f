/*
 * Stores the date the daily achievement animation was last played, as one compact date string in
 * shared preferences. load reads and emits it once on the injected context, which is IO by
 * default. save overwrites it.
 */
package jp.co.weltalin.android.news.v2.repository.actionprogram

import android.content.Context
import app.context.ContextUtils
import java.util.Date
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionDateStore
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * 達成アニメーションを格納したPreferenceキー名
 */
private const val DIGESTKEY = "achieved_daily_animation"

/**
 * 達成済みのデイリーアニメーション再生日付データ保存クラス
 */
internal class AchievedDailyAnimationRepositoryImpl(
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    private val context: Context = ContextUtils.getAppContext(),
    private val preferences: Preferences = Preferences(context, SettingKeys.Default)
) : ActionDateStore {

    override fun load(): Flow<Date> = flow {
        // 最近再生した日付を取得
        val storageData = preferences.getString(DIGESTKEY, "")
        // save writes with the same compact format, so a stored date round-trips only at the
        // precision that format keeps.
        val lastDate = TimeUtil.parseCompactDate(storageData)
        emit(lastDate)
    }.flowOn(coroutineContext)

    override suspend fun save(date: Date) {
        // save does not switch to coroutineContext, so the write runs on the caller's dispatcher
        // and replaces any earlier date.
        TimeUtil.formatCompactDate(date).let {
            preferences.putString(DIGESTKEY, it)
        }
    }
}
