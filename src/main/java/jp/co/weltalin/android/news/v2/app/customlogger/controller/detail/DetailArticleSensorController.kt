/*
 * Builds one set of detail-page loggers for an article. They share the contents type, the "detail"
 * page type and the experiment test id, which is read once from the experiment service. The
 * contents type is "byline" when the joined data's service code is "byl", and "fla_art" otherwise.
 * All loggers are created at construction, but none can send until attachSender is called. Before
 * that call logEvent does nothing. attachSender creates one YjTrendLogger for spaceId and hands
 * that same instance to every logger.
 */
package jp.co.weltalin.android.news.v2.app.customlogger.controller.detail

import analytics.YjTrendLogger
import analytics.DetailLogger
import analytics.ReactionTracker
import app.elbetec.ArticleHeadLogger
import app.elbetec.RelatedListLogger
import jp.co.weltalin.android.news.libs.detail.DetailData
import jp.co.weltalin.android.news.libs.join.data.NewsJoinDetailData
import jp.co.weltalin.android.news.v2.app.customlogger.module.BackLogger
import jp.co.weltalin.android.news.v2.app.customlogger.module.CampaignBannerLogger
import jp.co.weltalin.android.news.v2.app.customlogger.module.CommentLogger
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyExperiment
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyServiceImpl

/**
 * 詳細画面でのログ収集処理
 * @property spaceId space id
 */
class DetailArticleSensorController(
    newsJoinDetailData: NewsJoinDetailData,
    _detailData: DetailData,
    private val spaceId: String,
    miffyService: MiffyExperiment = MiffyServiceImpl(),
) {
    companion object

    /**
     * Declared before the logger properties because property initializers run in declaration
     * order, so this value is already set when each logger below is built.
     */
    private val testId = miffyService.getTestId()
    private val contentsType: String by lazy {
        // For example, serviceCode "byl" gives "byline", while any other value, including null,
        // gives "fla_art". Because the property is lazy, it is computed on the first logger
        // initializer that reads it.
        if (newsJoinDetailData.serviceCode == "byl") {
            "byline"
        } else {
            "fla_art"
        }
    }

    /** 記事ヘッダログ  */
    val articleHeadLogger: ArticleHeadLogger =
        with(newsJoinDetailData) {
            // The nullable article fields and the referrer from the detail data are passed through
            // unchanged.
            ArticleHeadLogger(
                contentsType, "detail", articleId, cpId, subCategory, _detailData.referrer, shannonContentId, testId
            )
        }

    /** 記事下関連記事情報ログ  */
    val relatedListLogger: RelatedListLogger =
        with(newsJoinDetailData) {
            // The three !! assertions make construction of the whole controller throw
            // NullPointerException when articleId, cpId or shannonContentId is null.
            RelatedListLogger(contentsType, articleId!!, cpId!!, "detail", shannonContentId!!, testId)
        }

    /** 戻るボタンログ  */
    val backLogger: BackLogger =
        with(newsJoinDetailData) {
            BackLogger(contentsType, "detail", shannonContentId, testId)
        }

    /** モジュールコメントログ  */
    val moduleCommentLogger: CommentLogger =
        with(newsJoinDetailData) {
            CommentLogger(contentsType, "detail", shannonContentId, "cmt_mod", "cmtpic", testId)
        }

    /** コメントログ  */
    val commentLogger: jp.co.weltalin.android.news.v2.app.customlogger.CommentLogger =
        with(newsJoinDetailData) {
            // The fully qualified name keeps this CommentLogger apart from the module
            // CommentLogger imported above.
            jp.co.weltalin.android.news.v2.app.customlogger.CommentLogger(contentsType, "detail", shannonContentId, testId)
        }

    /** 詳細ログ  */
    val detailLogger: DetailLogger =
        with(newsJoinDetailData) {
            DetailLogger(contentsType, "detail", shannonContentId, testId)
        }

    /** キャンペーンログ */
    val campaignBannerLogger: CampaignBannerLogger =
        with(newsJoinDetailData) {
            CampaignBannerLogger(contentsType, "detail", shannonContentId, testId)
        }
    /**
     * This is the only logger built without a content id.
     */
    val reactionTracker: ReactionTracker =
        ReactionTracker(contentsType, "detail", testId)

    /** sender */
    private var sender: YjTrendLogger? = null

    fun logEvent(eventName: String) {
        // Before attachSender the event is silently dropped; otherwise it is sent with an empty
        // event-data map.
        sender?.logEvent(eventName, HashMap())
    }

    /** sender と各ロガーを結びつける  */
    fun attachSender() {
        // Calling this again creates a new sender and rebinds all eight loggers to it.
        sender = YjTrendLogger(spaceId).also {
            articleHeadLogger.setTracker(it)
            relatedListLogger.setLogger(it)
            backLogger.setSender(it)
            moduleCommentLogger.setSender(it)
            commentLogger.setSender(it)
            detailLogger.setSender(it)
            campaignBannerLogger.setSender(it)
            reactionTracker.setSender(it)
        }
    }
}
