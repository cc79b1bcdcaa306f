/*
 * Contract that loads a list of TopicsUiState once, as an RxJava Single.
 */
package jp.co.weltalin.android.news.v2.domain

interface MissedTopicsWebApiRepository {

    fun get(): io.reactivex.Single<List<TopicsUiState>>
}
