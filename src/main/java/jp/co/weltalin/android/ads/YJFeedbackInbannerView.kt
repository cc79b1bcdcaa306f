/*
 * Drives a feedback panel shown inside an ad banner. A ViewFlipper holds one child per page, and
 * each page object is built lazily over its child layout the first time it is shown. A status
 * request picks the first page: the block page, a block result page that leads on to the enquete,
 * or a status error page. The block and enquete outcome handlers then move to a result, thanks or
 * error page. Each handler hides the progress layout, sets the back view's visibility and calls
 * showPage, and the loggedIn and blocked flags pick the login or non-login variation of later
 * pages.
 */
package jp.co.weltalin.android.ads

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import feedback.BlockResultListener
import feedback.CardData
import feedback.EnqueteResultListener
import feedback.FeedbackApiClient
import feedback.StatusResponseData
import feedback.blockEnabled
import feedback.enqueteEnabled
import jp.co.weltalin.android.ads.data.FeedbackData
import jp.co.weltalin.android.ads.feedback.inbanner.AnswerListener
import jp.co.weltalin.android.ads.feedback.inbanner.BlockActionListener
import jp.co.weltalin.android.ads.feedback.inbanner.ErrorPageListener
import jp.co.weltalin.android.ads.feedback.inbanner.FeedbackPage
import jp.co.weltalin.android.ads.feedback.inbanner.InbannerBlockPage
import jp.co.weltalin.android.ads.feedback.inbanner.InbannerBlockResultPage
import jp.co.weltalin.android.ads.feedback.inbanner.InbannerEnquetePage
import jp.co.weltalin.android.ads.feedback.inbanner.InbannerEnqueteThanksPage
import jp.co.weltalin.android.ads.feedback.inbanner.InbannerErrorPage
import jp.co.weltalin.android.ads.feedback.inbanner.InbannerRetryPage
import jp.co.weltalin.android.ads.feedback.inbanner.ResultPageListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class YJFeedbackInbannerView protected constructor() : FrameLayout(null) {
    /**
     * Declaration order matters because showPage uses each constant's ordinal as the ViewFlipper
     * child index, running from BLOCK as child 0 to FILLER as child 5. Reordering either the
     * constants or the layout children would display the wrong page.
     */
    private enum class PageType {
        BLOCK,
        BLOCK_RESULT,
        ENQUETE,
        ENQUETE_THANKS,
        ERROR,
        FILLER
    }

    companion object

    // 読み込み完了を通知するリスナー（このビューでは常にnull）
    private fun onLoadDone(): FeedbackInbannerListener? {
        return null
    }

    /**
     * Each page is created on first access and reads its lateinit listener at that moment, so the
     * matching listener must be assigned before the page is first shown or the access throws.
     * Pages given height receive the value it has at creation.
     */
    private val errorPage by lazy { createErrorPage() }
    private lateinit var errorPageListener: ErrorPageListener
    private val fillerPage by lazy { createFillerPage() }
    private lateinit var fillerPageListener: InBannerFeedbackAdapter
    private val blockPage by lazy { createBlockPage() }
    private lateinit var blockPageListener: BlockActionListener
    private val blockResultPage by lazy { createBlockResultPage() }
    private lateinit var blockResultPageListener: ResultPageListener
    private val enquetePage by lazy { createEnquetePage() }
    private lateinit var enquetePageListener: AnswerListener
    private val enqueteThanksPage by lazy { createEnqueteThanksPage() }

    /**
     * These are lateinit too, so each request method throws if the client or the listener it
     * passes has not been assigned yet.
     */
    private lateinit var feedbackApiStatusListener: AdEventListenerAdapter
    private lateinit var feedbackApiBlockListener: BlockResultListener
    private lateinit var feedbackApiEnqueteListener: EnqueteResultListener
    private lateinit var feedbackData: FeedbackData
    private lateinit var feedbackApiClient: FeedbackApiClient

    /**
     * Only the pair loggedIn false and blocked false selects the NON_LOGIN variation of the
     * enquete and thanks pages; every other combination selects LOGIN.
     */
    private var loggedIn: Boolean = false
    private var blocked: Boolean = false // 最初のブロックステータスを取得した際のブロック状態を保持
    private var blockedMove: Boolean = false // ブロックのリクエストが成功したことを保持

    /**
     * Each scope is bound to one dispatcher and is created only when first used.
     */
    private val mainScope by lazy { createMainScope() }
    private val defaultScope by lazy { createDefaultScope() }
    private val ioScope by lazy { createIoScope() }

    private lateinit var viewFlipper: ViewFlipper
    private lateinit var backView: TextView
    private lateinit var progressBarLayout: ConstraintLayout

    /**
     * Resolves the page object, creating it on first use, then flips to the child at the type's
     * ordinal and lets the page apply the variation. The variation may be null, as on the BLOCK
     * page. For example, ENQUETE has ordinal 2, so child 2 is displayed.
     */
    private fun showPage(pageType: PageType, variation: Enum<*>?) {
        val page: FeedbackPage = when (pageType) {
            PageType.BLOCK -> blockPage
            PageType.BLOCK_RESULT -> blockResultPage
            PageType.ENQUETE -> enquetePage
            PageType.ENQUETE_THANKS -> enqueteThanksPage
            PageType.ERROR -> errorPage
            PageType.FILLER -> fillerPage
        }
        viewFlipper.displayedChild = pageType.ordinal
        page.showVariation(variation)
    }

    private fun createBlockPage() =
        InbannerBlockPage(findViewById<ConstraintLayout>(R.id.block_page), this, height, blockPageListener)

    private fun createBlockResultPage() =
        InbannerBlockResultPage(findViewById<ConstraintLayout>(R.id.block_result_page), blockResultPageListener)

    /**
     * Ends on the enquete page. The block result variation only decides the back view:
     * BLOCKED_TEMP_MOVE makes it visible, and any other value leaves its visibility unchanged. For
     * example, loggedIn false with blocked true yields the LOGIN enquete.
     */
    private fun showBlockResultVariation(variation: Enum<*>?) {
        (variation == InbannerBlockResultPage.Variation.BLOCKED_TEMP_MOVE).let {
            if (it) {
                backView.visibility = View.VISIBLE
            }
        }
        val enqueteVariation = when {
            !loggedIn && !blocked -> InbannerEnquetePage.Variation.NON_LOGIN
            else -> InbannerEnquetePage.Variation.LOGIN
        }
        showPage(YJFeedbackInbannerView.PageType.ENQUETE, enqueteVariation)
    }

    /**
     * Suspends the caller's coroutine for 1300 ms, then hands the page switch to the main scope so
     * view changes run on the main thread. The launch is not awaited, so this returns before the
     * switch happens.
     */
    private suspend fun delayThenShowBlockResult(variation: Enum<*>?) {
        delay(1300)
        mainScope.launch {
            showBlockResultVariation(variation)
        }
    }

    private fun createDefaultScope() =
        CoroutineScope(Dispatchers.Default)

    private fun createEnquetePage() =
        InbannerEnquetePage(
            findViewById<ConstraintLayout>(R.id.enquete_page),
            this,
            feedbackData.enquete,
            height,
            enquetePageListener
        )

    private fun createEnqueteThanksPage() =
        InbannerEnqueteThanksPage(findViewById<ConstraintLayout>(R.id.enquete_thanks_page))

    private fun createErrorPage() =
        InbannerErrorPage(findViewById<ConstraintLayout>(R.id.error_page), errorPageListener)

    /**
     * Block failure and block timeout lead to the same screen: back view and progress hidden, with
     * the COMMON error variation.
     */
    private fun onBlockFailure() {
        backView.visibility = View.GONE
        progressBarLayout.visibility = View.GONE
        showPage(YJFeedbackInbannerView.PageType.ERROR, InbannerErrorPage.Variation.COMMON)
        onLoadDone()
    }

    /**
     * Records the successful block in blockedMove and shows the BLOCKED_MOVE result variation. The
     * back view stays hidden, whereas showBlockResultVariation makes it visible for
     * BLOCKED_TEMP_MOVE.
     */
    private fun onBlockSuccess() {
        backView.visibility = View.GONE
        progressBarLayout.visibility = View.GONE
        blockedMove = true
        showPage(YJFeedbackInbannerView.PageType.BLOCK_RESULT, InbannerBlockResultPage.Variation.BLOCKED_MOVE)
    }

    private fun onBlockTimeout() {
        backView.visibility = View.GONE
        progressBarLayout.visibility = View.GONE
        showPage(YJFeedbackInbannerView.PageType.ERROR, InbannerErrorPage.Variation.COMMON)
        onLoadDone()
    }

    /**
     * After an enquete request, the back view is hidden only when the status did not report block
     * enabled. When blocked is true, its visibility is left as it was.
     */
    private fun onEnqueteFailure() {
        progressBarLayout.visibility = View.GONE
        when (blocked) {
            false -> backView.visibility = View.GONE
            else -> {
            }
        }
        showPage(YJFeedbackInbannerView.PageType.ERROR, InbannerErrorPage.Variation.COMMON)
        onLoadDone()
    }

    private fun onEnqueteSuccess() {
        progressBarLayout.visibility = View.GONE
        when (blocked) {
            false -> backView.visibility = View.GONE
            else -> {
            }
        }
        // Uses the same login rule as the enquete page, so the thanks variation matches the
        // enquete variation shown before it.
        val variation = when {
            !loggedIn && !blocked -> InbannerEnqueteThanksPage.Variation.NON_LOGIN
            else -> InbannerEnqueteThanksPage.Variation.LOGIN
        }
        showPage(YJFeedbackInbannerView.PageType.ENQUETE_THANKS, variation)
        onLoadDone()
    }

    private fun onEnqueteTimeout() {
        progressBarLayout.visibility = View.GONE
        when (blocked) {
            false -> backView.visibility = View.GONE
            else -> {
            }
        }
        showPage(YJFeedbackInbannerView.PageType.ERROR, InbannerErrorPage.Variation.COMMON)
        onLoadDone()
    }

    /**
     * Status failure and timeout both reveal the flipper and the back view and use the STATUS
     * error variation, unlike the COMMON variation used after block or enquete errors.
     */
    private fun onStatusFailure() {
        viewFlipper.visibility = View.VISIBLE
        backView.visibility = View.VISIBLE
        progressBarLayout.visibility = View.GONE
        showPage(YJFeedbackInbannerView.PageType.ERROR, InbannerErrorPage.Variation.STATUS)
    }

    /**
     * Branches are checked in order, so block enabled wins over enquete enabled. Null data, or
     * neither flag being true, falls through to the STATUS error page.
     */
    private fun onStatusSuccess(data: StatusResponseData?) {
        viewFlipper.visibility = View.VISIBLE
        progressBarLayout.visibility = View.GONE
        when {
            data?.blockEnabled == true -> {
                backView.visibility = View.VISIBLE
                // Nowhere else in the file is blocked set, and the enquete and thanks handlers
                // later read it for the back view and the variation choice.
                blocked = true
                showPage(YJFeedbackInbannerView.PageType.BLOCK, null)
            }
            // The enquete-only case opens on the BLOCKED_TEMP_MOVE result variation rather than on
            // the enquete page itself.
            data?.enqueteEnabled == true -> {
                showPage(
                    YJFeedbackInbannerView.PageType.BLOCK_RESULT,
                    InbannerBlockResultPage.Variation.BLOCKED_TEMP_MOVE
                )
            }
            else -> {
                backView.visibility = View.VISIBLE
                showPage(YJFeedbackInbannerView.PageType.ERROR, InbannerErrorPage.Variation.STATUS)
            }
        }
    }

    private fun onStatusTimeout() {
        viewFlipper.visibility = View.VISIBLE
        backView.visibility = View.VISIBLE
        progressBarLayout.visibility = View.GONE
        showPage(YJFeedbackInbannerView.PageType.ERROR, InbannerErrorPage.Variation.STATUS)
    }

    /**
     * The FILLER slot is filled by a retry page that reports to its own adapter listener.
     */
    private fun createFillerPage() =
        InbannerRetryPage(findViewById<ConstraintLayout>(R.id.filler_page), fillerPageListener)

    private fun createIoScope() =
        CoroutineScope(Dispatchers.IO)

    private fun createMainScope() =
        CoroutineScope(Dispatchers.Main)

    /**
     * Each request method only hands the client a listener. The block, enquete and status results
     * reach this view through those listeners, not through a return value.
     */
    private fun requestBlockThenMove() {
        feedbackApiClient.requestBlock(feedbackApiBlockListener)
    }

    /**
     * The question number qn is sent wrapped in CardData together with the enquete listener.
     */
    private fun requestEnqueteThenMove(qn: Int) {
        feedbackApiClient.requestEnquete(CardData(qn), feedbackApiEnqueteListener)
    }

    private fun requestStatusThenMove() {
        feedbackApiClient.requestStatus(feedbackApiStatusListener)
    }
}
