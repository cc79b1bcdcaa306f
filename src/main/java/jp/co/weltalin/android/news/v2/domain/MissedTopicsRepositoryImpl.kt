/*
 * Supplies missed topics by combining a web API source, a local database and preferences, choosing
 * the path by pattern. For remote fetches, DEFAULT and NONE return a single Empty state without
 * calling the API, and every other pattern defers to the API repository. Local reads depend on the
 * latest withdrawal time stored in preferences. Nothing comes back until three hours have passed
 * since that time, and only stored topics published after it are kept.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.config.PreferenceKeys
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.config.TopMissedTopics
import jp.co.weltalin.android.news.v2.repository.MissedTopicsRepositoryImpl as MissedTopicsDbRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.topicslist.MissedTopicsWebApiRepositoryImpl
import app.context.ContextUtils
import io.reactivex.Single

class MissedTopicsRepositoryImpl(
    private val apiRepository: MissedTopicsWebApiRepository = MissedTopicsWebApiRepositoryImpl(),
    private val dbRepository: MissedTopicsDbRepository = MissedTopicsDbRepositoryImpl(),
    private val preferences: Preferences = Preferences(ContextUtils.getAppContext(), SettingKeys.missedTopics)
) : MissedTopicsRepository {

    override fun get(missedTopicsPattern: TopMissedTopics.Pattern): Single<List<TopicsUiState>> {
        return when (missedTopicsPattern) {
            TopMissedTopics.Pattern.DEFAULT, TopMissedTopics.Pattern.NONE -> {
                // api接続を行わず空を返す
                Single.just(listOf(TopicsUiState.Empty))
            }

            else -> {
                apiRepository.get()
            }
        }
    }

    /**
     * DBから取得
     */
    override fun getFromLocal(missedTopicsPattern: TopMissedTopics.Pattern): List<TopicsUiState.Success> {
        // Returns an empty list when no withdrawal time is stored (so the default is 0) or when
        // under three hours have elapsed, for example after a withdrawal two hours ago.
        if (!missedTopicsDisplayTimePassed()) return emptyList()
        return when (missedTopicsPattern) {
            TopMissedTopics.Pattern.DEFAULT, TopMissedTopics.Pattern.NONE -> emptyList()
            else -> {
                val latestWithdrawalTime =
                    preferences.getLong(PreferenceKeys.WithdrawalKeys.latestWithdrawalTime, 0L)
                val topicsListFromDb: List<TopicsUiState.Success> = dbRepository.fetch()
                    .filter { TimeUtil.isAfterLatestWithdrawalTime(it.publishedTime, latestWithdrawalTime) }
                // Fewer than two surviving topics gives an empty list. Otherwise pattern A keeps
                // up to ten and pattern B up to three.
                if (topicsListFromDb.size < 2) emptyList()
                else when (missedTopicsPattern) {
                    TopMissedTopics.Pattern.A -> topicsListFromDb.take(10)
                    TopMissedTopics.Pattern.B -> topicsListFromDb.take(3)
                    else -> emptyList()
                }
            }
        }
    }

    override fun save(list: List<TopicsUiState.Success>) {
        // Clearing first makes the new list replace the stored topics rather than add to them.
        dbRepository.deleteAll()
        dbRepository.save(list)
    }

    override fun missedTopicsDisplayTimePassed(): Boolean {
        val currentTime: Long = System.currentTimeMillis()
        val latestWithdrawalTime: Long =
            preferences.getLong(PreferenceKeys.WithdrawalKeys.latestWithdrawalTime, 0L)
        // Example: with the withdrawal at 1,000,000 ms and the current time at 11,800,000 ms, the
        // difference equals ELAPSED_TIME, so the result is true. A stored or default value of 0
        // always gives false.
        return latestWithdrawalTime != 0L && currentTime - latestWithdrawalTime >= MissedTopicsRepository.ELAPSED_TIME
    }
}
