/*
 * Contract for topic access: single topics and lists read locally, a list response as a Single
 * with force and widget flags, and checks against a given time for refreshing. Category defaults
 * to an empty string.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single

interface TopicsRepository {

    /**
     * 指定されたIDのトピックをローカルから取得する.
     */
    fun loadFromLocal(id: String, category: String = ""): Topics?

    /**
     * 指定されたカテゴリのトピック一覧を取得する.
     */
    fun loadList(category: String = "", force: Boolean = false, fromWidget: Boolean = false): Single<TopicsListService.ListResponse>

    /**
     * 指定されたカテゴリのトピック一覧をローカルから取得する.
     */
    fun loadListFromLocal(category: String = ""): List<Topics>

    /**
     * トピック一覧を更新する必要があるかを判定する.
     */
    fun needUpdateTopics(currentTime: Long, fromWidget: Boolean = false): Boolean

    /**
     * トピック一覧の更新時刻を返す.
     */
    fun topicsUpdatedTime(fromWidget: Boolean): Long

    /**
     * Takes the caller's current time, like needUpdateTopics.
     */
    fun needsShowReloadAppealModule(currentTime: Long): Boolean
}
