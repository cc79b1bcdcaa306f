/*
 * Logs the topics module. buildLogs folds a topics list into one link entry, logTopicsExposure
 * sends that entry as a view log with test ids read from the topics' custom params, and logItem
 * sends click logs. The list mode setting chooses the single link key used by all three. No view
 * is sent before buildLogs has produced an entry or while no sender is set.
 */
package jp.co.weltalin.android.news.v2.app.customlogger.module

import analytics.LinkLogger
import analytics.YjTrendLogger
import androidx.annotation.VisibleForTesting
import app.context.ContextUtils
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.libs.settings.model.ListSettings
import jp.co.weltalin.android.news.v2.domain.ArticleInfo
import jp.co.weltalin.android.news.v2.domain.Topics

/**
 * トピックスモジュールのロガークラス
 *
 * @param contentType コンテンツタイプ
 * @param pageType ページタイプ
 * @param mTestId mTestId
 * @param articleSetting 記事設定
 */
class TopicsLogger(
    private val contentType: String,
    private val pageType: String,
    private val mTestId: String,
    @VisibleForTesting
    articleSetting: Int = ListSettings(ContextUtils.getAppContext()).getListMode()
) {
    private var sender: YjTrendLogger? = null
    private var logs = CustomLogList<CustomLogMap>()

    /**
     * List mode 1 uses the image key, and every other mode uses the title key.
     */
    private val topicKey = if (articleSetting == 1) "topi_img" else "topi_ttl"

    fun setSender(sender: YjTrendLogger?) {
        this.sender = sender
    }

    fun logItem(item: ArticleInfo) {
        // Custom params are attached to the click only when there are some.
        if (item.customParams.isNullOrEmpty()) {
            sender?.sendClickLog(topicKey, topicKey, item.index)
        } else {
            sender?.sendClickLog(topicKey, topicKey, item.index, item.customParams!!)
        }
    }

    /**
     * 表示ログ
     *
     * @param topicsList [Topics]の[List]
     */
    fun logTopicsExposure(topicsList: List<Topics> = emptyList()) {
        // This returns before buildLogs has run. The default empty topics list only leaves both
        // test ids null.
        if (logs.size == 0) return
        // Each test id comes from the first topic that has the key, for example the second topic
        // if only it carries vtgrpid, and is null when no topic has it.
        val vtGrpId = topicsList.firstOrNull {
            it.customParams.containsKey("vtgrpid")
        }?.customParams?.get("vtgrpid")
        val vTestIdKey = topicsList.firstOrNull {
            it.customParams.containsKey("vtestid")
        }?.customParams?.get("vtestid")
        sender?.let { theSender ->
            theSender.startLogging()
                ?.setVTestId(vTestIdKey)
                ?.setVtGripId(vtGrpId)
                ?.setPageType(pageType)
                ?.setContentType(contentType)
                ?.setLinkData(logs)
                ?.setMTestId(mTestId)
            theSender.sendView()
        }
    }

    /**
     * ログ生成
     *
     * @param list [Topics]の[List]
     */
    @VisibleForTesting
    fun buildLogs(list: List<Topics>) {
        // Every topic is added under the same key with its own priority and params, and the single
        // resulting entry replaces the previous logs.
        logs = list.fold(LinkLogger(topicKey)) { linkLogger, item ->
            linkLogger.addLinkWithParams(
                topicKey,
                item.priority,
                item.customParams
            )
        }.let { linkLogger ->
            CustomLogList<CustomLogMap>().also {
                it.add(linkLogger.get())
            }
        }
    }

    companion object
}
