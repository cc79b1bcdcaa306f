/*
 * Contract for sending a page view; the argument may be null.
 */
package jp.co.weltalin.android.news.v2.domain

interface PageViewService {
    fun send(pageView: PageView?)
}
