/*
 * Contract for sending a page view for one topic id.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger

import jp.co.weltalin.android.news.v2.domain.PageViewService

interface PvSender {
    fun send(pageViewService: PageViewService, id: String)
}
