/*
 * Implementations report a PageView together with extra parameters whose values may be null.
 */
package jp.co.weltalin.android.news.v2.domain

/**
 * PageViewを送信するためのインターフェース
 */
interface PageViewSender {

    fun send(pageView: PageView, addParams: Map<String, String?>)
}
