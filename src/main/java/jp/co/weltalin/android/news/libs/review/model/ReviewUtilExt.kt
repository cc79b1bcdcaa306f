/*
 * Decides when the in-app review prompt may appear and when it should next be scheduled, using
 * values stored in the review preference group. shouldShowReview runs its checks in a fixed order
 * that ends in the stored "later" time. calculateNextShowTime turns the stored stopped flag and
 * impression count into a future timestamp. The default arguments read preferences or the clock on
 * each call, and tests can pass explicit values instead.
 */
package jp.co.weltalin.android.news.libs.review.model

import app.context.ContextUtils
import jp.co.weltalin.android.news.app.application.NewsApplication
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.domain.ReadingReport
import jp.co.weltalin.android.news.v2.domain.ReadingReportCountServiceImpl
import jp.co.weltalin.android.news.v2.domain.ReadingReportRepository
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramCampaignServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramController
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * アプリレビュー表示を行う
 */
object ReviewUtilExt {
    /**
     * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms.
     */
    private const val MINIMUM_DURATION_BEFORE_POPUP = 2 * 24 * 60 * 60 * 1000L // 2日

    /**
     * レビューの表示回数を取得。
     */
    @JvmStatic
    fun getReviewImpressionCount(): Int {
        val pref = Preferences(ContextUtils.getAppContext(), SettingKeys.reviewGroup)
        return pref.getInt("review_count_impression", 0)
    }

    /**
     * ルールよりレビューを次回表示させる日付を計算する。
     */
    @JvmStatic
    fun getNextShowTime(): Long {
        // With every argument defaulted, the stopped flag, the impression count and the clock are
        // all read at the moment of the call.
        return ReviewUtilExt.calculateNextShowTime()
    }

    /**
     * レビューを次回出す日付を計算して次回表示時刻を算出する
     *
     * @param isReviewed レビューされていますか（RIS からの応答値）
     * @param impressionCount 現在のレビューの表示回数
     * @param currentTime 現在の時間
     *
     * @return このレビューを次に表示する時刻
     */
    @JvmStatic
    fun calculateNextShowTime(isReviewed: Boolean = ReviewUtilExt.isReviewStopped(), impressionCount: Int = ReviewUtilExt.getReviewImpressionCount(), currentTime: Long = System.currentTimeMillis()): Long {
        val nextDate = Calendar.getInstance()
        // Hour, minute and second are zeroed, so the result lands at the start of a day rather
        // than at the current time of day.
        nextDate.timeInMillis = currentTime
        nextDate.set(Calendar.HOUR_OF_DAY, 0)
        nextDate.set(Calendar.MINUTE, 0)
        nextDate.set(Calendar.SECOND, 0)

        // Example: not reviewed with 2 impressions gives one week later; 3 impressions, or a
        // stopped review, gives six months later.
        if (!isReviewed && impressionCount < 3) {
            // レビューをしておらず、かつレビュー表示回数が 3 回未満であれば、一週間後表示
            nextDate.add(Calendar.WEEK_OF_YEAR, 1)
        } else {
            // それ以外は 6ヶ月後に表示設定をする
            nextDate.add(Calendar.MONTH, 6)
        }
        return nextDate.timeInMillis
    }

    /**
     * ならばストア画面に遷移して以降、レビューダイアログの表示を停止するかです
     */
    @JvmStatic
    fun isReviewStopped(): Boolean {
        val prfernce = Preferences(ContextUtils.getAppContext(), SettingKeys.reviewGroup)
        return prfernce.getBoolean("review_stop_show", false)
    }

    /**
     * 後で のボタンが押されていた場合に、表示させるか判断させるための値を取得する。
     *
     * @return 次にレビューを表示できるかもしれない時刻
     */
    private fun getReviewLaterShowTime(): Long {
        val prfernce = Preferences(ContextUtils.getAppContext(), SettingKeys.reviewGroup)
        // Returns 0 when nothing has been stored, so the final time check in shouldShowReview
        // passes for any positive current time.
        return prfernce.getLong("review_later_show", 0)
    }

    /**
     * 表示可能な条件であればレビューを表示させる
     *
     * @param currentTime 現在の時刻
     * @param firstLaunchTime 初回起動日時です
     * @param readArticleService 読んだ記事を取得し件数を使う
     * @param notDisplayedUntilTime   後で のボタンが押されていた場合は、表示させるか判断させる
     * @return 表示可能な時は true です
     */
    @JvmStatic
    fun shouldShowReview(currentTime: Long = System.currentTimeMillis(),
                         firstLaunchTime: Long = AppUtil.getDeviceLong(NewsApplication.getInstance()),
                         readArticleService: ReadingReportRepository = ReadingReportCountServiceImpl(),
                         notDisplayedUntilTime: Long = getReviewLaterShowTime(),
                         campaignService: ActionProgramController = ActionProgramCampaignServiceImpl()): Boolean {
        // Check if 2 days have passed since first launch or not
        if (campaignService.isCampaignPeriod()) {
            // An active campaign suppresses the review before any other condition is checked.
            return false
        } else if (currentTime - firstLaunchTime < MINIMUM_DURATION_BEFORE_POPUP) {
            // Example: if the first launch was one day ago, the result is false whatever the other
            // values are.
            return false
        } else if (readArticleService.readCountByCategory().timeout(1, TimeUnit.SECONDS).onErrorReturnItem(ReadingReport(0)).blockingGet().totalCount < 5) {
            // 読んだ記事 5 個以上
            return false
        } else if (currentTime > notDisplayedUntilTime) {
            // This point is reached only with at least 5 articles read. The count query blocks for
            // up to one second, and a timeout or error counts as 0. Equal times still return
            // false.
            return true
        }
        return false
    }
}
