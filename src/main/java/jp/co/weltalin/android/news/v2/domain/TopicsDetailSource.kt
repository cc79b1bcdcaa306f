/*
 * Loads topic detail by id asynchronously; source can tag where the request came from, such as
 * history.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single

interface TopicsDetailSource {
    fun load(id: String, source: String? = null): Single<TopicsDetail>

    companion object {
        /**
         * 閲覧履歴からのリクエストを判定
         */
        const val SOURCE_PARAM_FROM_HISTORY = "history"
    }
}
