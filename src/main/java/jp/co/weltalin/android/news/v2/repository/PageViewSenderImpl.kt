/*
 * Sends a PageView to PageViewLogger as a map of screen name, content id and id type, passed with
 * the view's hierarchy id.
 */
package jp.co.weltalin.android.news.v2.repository

import analytics.PageViewLogger
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewSender

/**
 * @see PageViewSender
 */
class PageViewSenderImpl : PageViewSender {
    override fun send(pageView: PageView, addParams: Map<String, String?>) {
        // 画面の基本パラメータに追加パラメータを重ねて送信する
        val eventMap = mapOf(
            "screen_name" to pageView.screenName.value,
            "content_id" to pageView.contentId,
            "id_type" to pageView.idType
        )
        // Map plus lets an addParams entry replace the base entry with the same key.
        PageViewLogger.sendPageView(eventMap + addParams, pageView.hierarchyId)
    }
}
