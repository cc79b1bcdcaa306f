/*
 * Contract for loading one topic detail by id as a Single.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single

interface TopicsDetailLoader {
    fun load(id: String): Single<TopicsDetail>
}
