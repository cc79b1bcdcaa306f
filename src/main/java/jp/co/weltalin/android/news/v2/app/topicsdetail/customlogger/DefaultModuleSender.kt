/*
 * Sends one view log for a batch of module link entries on a topics detail page, then hands the
 * same batch to a caller's callback. Each entry becomes one link block under the fixed section,
 * and the page identifiers come from LogParams. A null logger skips the send but the callback
 * still runs. An empty batch skips both.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger

import analytics.LinkLogger
import analytics.YjTrendLogger
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.v2.domain.TopicsDetail.Ult as ModuleUlt

class DefaultModuleSender : ModuleSender {
    override fun send(
        sender: YjTrendLogger?,
        ultList: List<ModuleUlt>,
        parameter: LogParams,
        extraAction: (List<ModuleUlt>) -> Unit
    ) {
        // ULT ログを送信（トピックス）
        val linkDataList = CustomLogList<CustomLogMap>()
        for (ult in ultList) {
            val linkLogger = LinkLogger("web_mod").apply {
                this.addLinks(ult.slk)
            }
            linkDataList.add(linkLogger.get())
        }

        // Returning here means extraAction only ever sees non-empty batches.
        if (ultList.isEmpty()) return

        val builder = sender?.startLogging()
            ?.setPageType("detail")
            ?.setCtsId(parameter.id)
            ?.setArticleId(parameter.articleId)
            ?.setMid(parameter.mediaId)
            ?.setContentType("topics")
            ?.setVtGripId("detail")
            ?.setNonePv(true)
            ?.setLinkData(linkDataList)
            ?.apply {
                // Optional fields are set only when non-empty, so blank values are left out of the
                // log rather than sent as empty strings.
                if (parameter.uiid.isNotEmpty()) setUiId(parameter.uiid)
                if (parameter.referrer.isNotEmpty()) setReferrer(parameter.referrer)
                if (parameter.contentId.isNotEmpty()) setContentId(parameter.contentId)
            }

        builder?.sendView()
        // Runs even when sender was null and nothing was sent.
        extraAction.invoke(ultList)
    }
}
