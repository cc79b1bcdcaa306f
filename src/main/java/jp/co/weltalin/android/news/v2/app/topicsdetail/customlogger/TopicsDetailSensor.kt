/*
 * Sends the page view and the trend view log for a topics detail screen once both setup steps have
 * run, and sends position click logs after that. setParams stores the identifiers once, and start
 * marks the screen as started. Each of them calls sendLogs, which proceeds only when both have
 * happened, so whichever comes second triggers the send. sendClick bypasses this gate.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger

import analytics.LinkLogger
import analytics.LogItem
import analytics.YjTrendLogger
import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.v2.app.yahooanalytics.AnalyticsLogger
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName
import app.analytics.ual.UALParams

class TopicsDetailSensor(
    private val pvSender: PvSender = DefaultPvSender(),
    private val pageViewService: PageViewService = DefaultPageViewSender(),
    private val yahooAnalyticsSender: AnalyticsLogger = AnalyticsLogger.AnalyticsLoggerImpl(),
) {
    /**
     * While this is null, the trend view and click logs are skipped, but the page view in sendLogs
     * is still sent.
     */
    var sender: YjTrendLogger? = null

    private var started: Boolean = false
    private var params: SensorParams? = null

    private fun sendLogs() {
        if (!this.isReady()) return
        // isReady has already confirmed params is set, so the nullable accesses below always find
        // values.
        this.params.let {
            pvSender.send(pageViewService, it?.id ?: "")

            // ULT ログを送信（トピックス）
            val linkDataList = CustomLogList<CustomLogMap>()
            // One link block per visible position, each keyed by its own section, in enum order.
            for (ult in getVisibleUlts()) {
                val linkLogger = LinkLogger(ult.sec).apply {
                    this.addLinks(ult.slk)
                }
                linkDataList.add(linkLogger.get())
            }
            this.sender?.startLogging()
                ?.setPageType("detail")
                ?.setCtsId(it?.id)
                ?.setArticleId(it?.articleId)
                ?.setMid(it?.mediaId)
                ?.setContentType("topics")
                ?.setVtGripId("detail")
                ?.setLinkData(linkDataList)
                ?.apply {
                    if (!it?.uiid.isNullOrEmpty()) setUiId(it?.uiid)
                    if (!it?.referrer.isNullOrEmpty()) setReferrer(it?.referrer)
                    // The content id comes from the UAL params' id, not from the topic id used for
                    // the page view.
                    if (!it?.ualParams?.id.isNullOrEmpty()) setContentId(it?.ualParams?.id)
                }
                ?.sendView()
        }
    }

    @VisibleForTesting
    internal fun getVisibleUlts(): List<Ult> {
        // Example: with hasCommentLink false, or with params unset, COMMENT is dropped and five
        // entries remain; with true, all six are kept in declaration order.
        val showComment = this.params?.hasCommentLink ?: false
        return Ult.entries.filter { showComment || it != Ult.COMMENT }
    }

    fun start() {
        // A later call to start, once ready, sends the logs again, because nothing records an
        // earlier send.
        this.started = true
        sendLogs()
    }

    fun sendUlt(position: Ult) {
        if (!this.isReady()) return
        this.sender?.sendClickLog(position.sec, position.slk)
    }

    /**
     * Not gated by isReady: the event goes out even before setParams or start.
     */
    fun sendClick(name: String, category: String) {
        yahooAnalyticsSender.sendEventLog(
            ScreenName.DETAIL_TOPICS.value,
            category,
            "click",
            name,
            0
        )
    }

    fun setParams(
        id: String,
        articleId: String,
        mediaId: String,
        hasCommentLink: Boolean,
        hasFooter: Boolean,
        uiid: String,
        referrer: String,
        ualParams: UALParams,
    ) {
        // Only the first call is stored; later calls cannot replace the parameters.
        if (this.params != null) return
        this.params = SensorParams(
            id = id,
            articleId = articleId,
            mediaId = mediaId,
            hasCommentLink = hasCommentLink,
            hasFooter = hasFooter,
            uiid = uiid,
            referrer = referrer,
            ualParams = ualParams
        )
        // Sends only if start has already run; otherwise start does the send.
        this.sendLogs()
    }

    // パラメータが設定済みかつ開始済みかを取得
    @VisibleForTesting
    internal fun isReady() = this.params != null && started

    // ULT ログ送信のリンクリスト
    enum class Ult(override val sec: String, override val slk: String) : LogItem {
        HOME_UP("tpc_head", "back_tap"), // ヘッダー内の戻るボタンタップ時
        BACK_KEY("device", "back"),      // 端末の戻るキー押下時
        SHARE("tpc_head", "sns"), // ヘッダー内のシェアボタンタップ時
        HEADER_IMAGE("tpc_head", "image"), // ヘッダー画像タップ時
        COMMENT("hbody", "cmtlist"), // コメントタグ内のコメントタグタップ時（コメントタグが表示されている場合）
        DETAIL("hbody", "headline"), // 本文全体タップ時
    }

    private data class SensorParams(
        val id: String,
        val articleId: String,
        val mediaId: String,
        val hasCommentLink: Boolean,
        val hasFooter: Boolean,
        val uiid: String,
        val referrer: String,
        val ualParams: UALParams,
    ) {
        /**
         * Uses a "Params" label and lists the fields in constructor order.
         */
        override fun toString(): String {
            return "Params(id=$id, articleId=$articleId, mediaId=$mediaId, hasCommentLink=$hasCommentLink, hasFooter=$hasFooter, uiid=$uiid, referrer=$referrer, ualParams=$ualParams)"
        }
    }

    companion object
}
