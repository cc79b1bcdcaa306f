package jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger

import jp.co.weltalin.android.news.v2.domain.PageViewSender2

/**
 * Lets TopicsDetailSensor take a substitute page view sender.
 */
interface PvSender {
    fun send(pageViewService: PageViewSender2, id: String)
}
