/*
 * Latest topics come as a Single; one topic by id and category may be null.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single

/**
 * The topics list.
 */
interface TopicsListLoader {
    fun loadLatestList(): Single<List<Topics>>
    fun loadFromLocal(id: String, category: String): Topics?
}
