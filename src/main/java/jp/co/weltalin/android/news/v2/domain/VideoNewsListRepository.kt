/*
 * Contract that loads one page of video articles paired with a Boolean flag.
 */
package jp.co.weltalin.android.news.v2.domain

interface VideoNewsListRepository {

    fun load(page: Int): io.reactivex.Single<Pair<Boolean, List<VideoNewsArticle>>>
}
