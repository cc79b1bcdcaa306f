/*
 * Decides whether a category's topics come from the local database or are refreshed from the
 * remote API, and keeps refresh timestamps in preferences. loadList first counts stored rows, then
 * either reads them locally or fetches from the API, deletes the category's rows, inserts the
 * fetched ones, records the update time and returns the fetched list. Freshness checks compare
 * separate widget and UI timestamps against the latest push time and an update interval. For ten
 * minutes after a push extra arrives, its id is passed to the API as a cache-busting value.
 */
package jp.co.weltalin.android.news.v2.repository.topicslist

import app.context.ContextUtils
import io.reactivex.Single
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.widget.model.WidgetUpdateInterval
import jp.co.weltalin.android.news.v2.domain.Topics
import jp.co.weltalin.android.news.v2.domain.TopicsListService
import jp.co.weltalin.android.news.v2.domain.TopicsRepository

/**
 * トピックス一覧取得をする Repository
 */
class TopicsListRepository : TopicsRepository {

    private val db = TopicsListDbRepository()
    private val api = TopicsListRemoteDataSource()

    override fun loadList(category: String, force: Boolean, fromWidget: Boolean): Single<TopicsListService.ListResponse> {
        return db.count(category).flatMap { count ->
            val needUpdate = needUpdateTopics(System.currentTimeMillis(), fromWidget)
            if (count == 0 || force || needUpdate) {
                // The extra id is sent only while needsCacheBusting holds, otherwise an empty
                // string. cache() lets the three subscriptions below share one API response
                // instead of issuing three requests.
                val apiStream = api.load(category, if (needsCacheBusting()) latestExtraId() else "")
                    .map { TopicsEntity.fromEntryList(it.feed.entry) }
                    .toObservable()
                    .cache()
                // 既存のトピックスを削除してからAPIの取得結果を保存する
                val dbDeleteStream = db.deleteWithObservable(category)
                val dbInsertStream = apiStream.flatMapSingle { db.saveWithObservable(it) }
                // take(1) waits for the API result before deleting, so a failed fetch leaves the
                // old rows in place. Delete then runs strictly before insert. lastOrError waits
                // for both to finish, and the cached list is then replayed as the result.
                apiStream.take(1).concatMap { dbDeleteStream.toObservable().concatWith(dbInsertStream) }
                    .doOnComplete { saveTopicsUpdatedTime(fromWidget) }
                    .lastOrError()
                    .flatMap { apiStream.firstOrError() }
                    .map { list -> list.map { it.toTopics() } }
                    .map { TopicsListService.ListResponse(it, true) }
            } else {
                // The false flag marks the list as served from the database rather than freshly
                // fetched.
                db.loadList(category)
                    .map { list -> list.map { it.toTopics() } }
                    .map { TopicsListService.ListResponse(it, false) }
            }
        }
    }

    override fun loadFromLocal(id: String, category: String): Topics? {
        return db.load(id, category)?.toTopics()
    }

    override fun loadListFromLocal(category: String): List<Topics> {
        // Any database error yields an empty list, and blockingGet blocks the calling thread until
        // the read finishes.
        return db.loadList(category)
            .map { list -> list.map { it.toTopics() } }
            .onErrorReturn { emptyList<Topics>() }
            .blockingGet()
    }

    /**
     * トピック更新が必要かを確認する
     * - 初回起動時
     * - トピックス更新後に新着プッシュ通知が着た時
     * - UI上もしくはhomeウィジェットの最終更新から更新間隔を経過した時
     */
    override fun needUpdateTopics(currentTime: Long, fromWidget: Boolean): Boolean {
        val latestArticleUpdatedTime = Preferences(ContextUtils.getAppContext(), SettingKeys.pushReceive)
            .getLong("latest_article_time", 0L)

        val topicsUpdatedTime = Preferences(ContextUtils.getAppContext(), SettingKeys.db)
            .getLong(if (fromWidget) "topics_table_updated_time_from_widget" else "topics_table_updated_time", 0L)

        // Zero means no refresh has been recorded yet for this source, because widget and UI
        // timestamps are stored under separate keys.
        if (topicsUpdatedTime == 0L) {
            // 初回起動
            // e.p. インストールして最初に開いたとき
            return true
        } else if (latestArticleUpdatedTime > topicsUpdatedTime) {
            // トピックス更新後に新着プッシュ通知が着た時
            return true
        }

        val elapsed = currentTime - topicsUpdatedTime
        val interval = if (fromWidget) {
            WidgetUpdateInterval.getCurrentInterval(ContextUtils.getAppContext()).interval
        } else {
            TOPICS_UPDATE_INTERVAL
        }

        // For example, a UI refresh five hours ago gives an elapsed 18,000,000 ms, which exceeds
        // 14,400,000, so this returns true. Widget calls use the user's current widget interval
        // instead.
        return elapsed > interval
    }

    /**
     * リロード誘導モジュールの表示要否を確認する
     *
     * 表示条件 3 (誘導モジュール表示)
     * 3. UI上からの起動間隔が1時間以上 かつ TOPICS_UPDATE_INTERVALが経っていない時
     */
    override fun needsShowReloadAppealModule(currentTime: Long): Boolean {
        val topicsUpdatedTime = Preferences(ContextUtils.getAppContext(), SettingKeys.db)
            .getLong("topics_table_updated_time", 0L)

        if (topicsUpdatedTime == 0L) {
            // 初回起動
            // e.p. インストールして最初に開いたとき
            return false
        }

        val elapsed = currentTime - topicsUpdatedTime
        // 3. UI上からの起動間隔が1時間以上
        val isOverThreshold = elapsed >= 1000L * 60 * 60 * 1
        // 3. TOPICS_UPDATE_INTERVALが経っていない時
        val isWithinUpdateInterval = (elapsed < TOPICS_UPDATE_INTERVAL)

        // For example, an elapsed time of two hours returns true and thirty minutes returns false.
        // Exactly four hours also returns false, because the elapsed time is no longer below the
        // interval.
        return (isOverThreshold && isWithinUpdateInterval)
    }

    override fun topicsUpdatedTime(fromWidget: Boolean): Long {
        val key = if (fromWidget) {
            "topics_table_updated_time_from_widget"
        } else {
            "topics_table_updated_time"
        }

        return Preferences(
            ContextUtils.getAppContext(),
            SettingKeys.db
        ).getLong(key, 0L)
    }

    /**
     * Called only after both the delete and the insert complete. It stamps the live clock, not the
     * currentTime given to needUpdateTopics.
     */
    private fun saveTopicsUpdatedTime(fromWidget: Boolean) {
        val key = if (fromWidget) {
            "topics_table_updated_time_from_widget"
        } else {
            "topics_table_updated_time"
        }

        Preferences(
            ContextUtils.getAppContext(),
            SettingKeys.db
        ).putLong(key, System.currentTimeMillis())
    }

    companion object {
        private const val TOPICS_UPDATE_INTERVAL = 1000L * 60 * 60 * 4 // 4時間経過するとAPIから再取得する

        /**
         * A stored time of zero means no extra has been received. For example, an extra received
         * five minutes ago returns true, and one received eleven minutes ago returns false.
         */
        private fun needsCacheBusting(): Boolean {
            val latestExtraTime = Preferences(ContextUtils.getAppContext(), SettingKeys.pushReceive)
                .getLong("latest_extra_time", 0L)

            // キャッシュバスティングは10分で切り替える
            return latestExtraTime != 0L &&
                    (System.currentTimeMillis() - latestExtraTime) < (1000L * 60 * 10)
        }

        private fun latestExtraId(): String = Preferences(
            ContextUtils.getAppContext(),
            SettingKeys.pushReceive
        ).get("latest_extra_id", "")
    }
}
