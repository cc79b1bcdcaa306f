/*
 * Contract that loads one TrendWordList as an RxJava Single.
 */
package jp.co.weltalin.android.news.v2.domain

interface TrendWordLoader {

    fun load(): io.reactivex.Single<TrendWordList>
}
