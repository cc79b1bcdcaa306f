/*
 * Logs campaign banners through a sender supplied by setSender; before that, nothing is sent.
 * Click logs under "cp_bnr" carry a status of "achieve" or "no_ach". For ActionProgram campaigns
 * that status comes from the banner-specific check for the top or article-bottom banner, and for
 * any other campaign from canApply. Multi-banner link data is built into logList by buildLogs and
 * sent later by sendLogs. Header-banner and comment-achieve view logs are built and sent at once.
 * The content id is attached only when non-empty.
 */
package jp.co.weltalin.android.news.v2.app.customlogger.module

import analytics.YjTrendLogger
import analytics.LinkLogger
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.v2.domain.Campaign

/**
 * キャンペーンバナー関係のログ送信クラス
 */
class CampaignBannerLogger(
    private val contentType: String,
    private val pageType: String,
    private val contentId: String = "",
    private val mTestId: String = ""
) {
    companion object

    /**
     * Maps the apply check to the status string used as the link name, e.g. true gives "achieve".
     */
    private fun statusOf(canApply: Boolean) = if (canApply) "achieve" else "no_ach"

    /** ログリスト  */
    private var logList = CustomLogList<CustomLogMap>()

    /** sender  */
    private var sender: YjTrendLogger? = null

    /** TOPライン バナーログ作成  */
    fun logTopBanner(campaign: Campaign) {
        logBanner(
            statusOf(
                when (campaign) {
                    is Campaign.ActionProgram -> campaign.canApplyAchievedTopBanner()
                    else -> campaign.canApply()
                }
            )
        )
    }

    /** 複数のTOPライン バナーログ作成  */
    fun logTopBannerSet(campaigns: List<Campaign>) {
        // An empty list builds nothing, so logList keeps whatever an earlier build left.
        if (campaigns.isEmpty()) {
            return
        }
        // Only the first campaign decides the status; every link built for the list uses it.
        val campaign = campaigns.first()
        buildLogs(
            campaigns,
            statusOf(
                when (campaign) {
                    is Campaign.ActionProgram -> campaign.canApplyAchievedTopBanner()
                    else -> campaign.canApply()
                }
            )
        )
    }

    /** 上部バナー表示ログ  */
    fun logHeaderBanner() {
        // A one-link "hd_bnr" list with the link "notice".
        CustomLogList<CustomLogMap>().apply {
            LinkLogger("hd_bnr").apply {
                addLinks("notice")
            }.get().let {
                add(it)
            }
        }.let {
            // When no sender is set, the setup here is skipped and so are the content id and send
            // steps below.
            sender?.startLogging()
                ?.setPageType(pageType)
                ?.setContentType(contentType)
                ?.setLinkData(it)
                ?.setMTestId(mTestId)
        }

        // An empty content id is the default and means none is sent.
        if (contentId.isNotEmpty()) {
            sender?.setContentId(contentId)
        }
        sender?.sendView()
    }

    /** 下部バナーログ作成  */
    fun logBottomBanner(campaign: Campaign) {
        logBanner(
            statusOf(
                when (campaign) {
                    is Campaign.ActionProgram -> campaign.canApplyAchievedArticleBottomBanner()
                    else -> campaign.canApply()
                }
            )
        )
    }

    /** コメントバナー  */
    fun logCommentAchieve() {
        // A one-link "cmt_cp" list that is always "achieve", whatever the campaign state.
        CustomLogList<CustomLogMap>().apply {
            add(
                LinkLogger("cmt_cp").apply {
                    addLinks("achieve")
                }.get()
            )
        }.let {
            sender?.startLogging()
                ?.setPageType(pageType)
                ?.setContentType(contentType)
                ?.setLinkData(it)
                ?.setMTestId(mTestId)
        }
        if (contentId.isNotEmpty()) {
            sender?.setContentId(contentId)
        }
        sender?.sendView()
    }

    /** コメント遷移時  */
    fun sendCommentAchieve() {
        val slk = "achieve"
        // The click counterpart of logCommentAchieve, using the same section and link name.
        sender?.sendClickLog("cmt_cp", slk)
    }

    /** 複数のバナーログ作成  */
    fun logTopBanners(campaigns: List<Campaign>) {
        if (campaigns.isEmpty()) {
            return
        }
        val campaign = campaigns.first()
        // Same steps as logTopBannerSet, with named arguments.
        buildLogs(
            campaigns = campaigns,
            slk = statusOf(
                when (campaign) {
                    is Campaign.ActionProgram -> campaign.canApplyAchievedTopBanner()
                    else -> campaign.canApply()
                }
            )
        )
    }

    /** ログを送信する  */
    fun sendLogs() {
        // When buildLogs has produced nothing yet, no view log is sent.
        if (logList.size == 0)
            return

        sender?.startLogging()
            ?.setPageType(pageType)
            ?.setContentType(contentType)
            ?.setLinkData(logList)
            ?.setMTestId(mTestId)

        if (contentId.isNotEmpty()) {
            sender?.setContentId(contentId)
        }
        sender?.sendView()
    }

    /** キャンペーン状態のSLKでクリックログを送信する  */
    fun logBanner(slk: String) {
        sender?.sendClickLog("cp_bnr", slk)
    }

    /** 複数のバナーログ作成  */
    fun buildLogs(campaigns: List<Campaign>, slk: String) {
        // 有効（開催中）な場合のみログを作成する
        if (!campaigns.any { it.isStart } ) {
            // Without any started campaign logList is left as it was, so a later sendLogs sends
            // the previous build, if any.
            return
        }
        // disable 状態のも含め掲載分のログを作成する
        logList = CustomLogList<CustomLogMap>().apply {
            // The fold calls addLinks(slk) once per campaign, including ones not started, on a
            // single "cp_bnr" logger. For example, three campaigns give three calls. The result
            // becomes the only entry of a new logList, replacing the old one.
            campaigns.fold(
                LinkLogger("cp_bnr")
            ) { baseLogger, _ -> baseLogger.addLinks(slk) }
                .get()
                .also {
                    add(it)
                }
        }
    }

    fun setSender(sender: YjTrendLogger) {
        this.sender = sender
    }
}
