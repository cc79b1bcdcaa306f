/*
 * Tracks distinct visit days within a seven-day window and reports users who visit on three or
 * more of them. post keeps each day as a compact date string in a preference set, pruning entries
 * outside the window on every call, and sends the event to Adjust and Firebase whenever the pruned
 * set holds three or more days.
 */
package app.visit

import androidx.annotation.VisibleForTesting
import app.context.ContextUtils
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsSender
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date
import jp.co.weltalin.android.news.config.PreferenceKeys.AppStatsKeys
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.AdjustService
import jp.co.weltalin.android.news.v2.domain.AdjustTracker
import jp.co.weltalin.android.news.v2.ext.startOfDay

class WeeklyVisitTracker(
  private val preferences: Preferences = Preferences(ContextUtils.getAppContext(), SettingKeys.newsAdjustEvent),
  private val adjustService: AdjustService = AdjustTracker(),
  private val firebaseLogger: AnalyticsSender = AnalyticsSender(FirebaseAnalytics.getInstance(ContextUtils.getAppContext()))
) : VisitReporter {
  /**
   * Set only by postWithDate and never cleared, so every later post call reuses that day.
   */
  private var targetDate: Date? = null

  override fun post() {
    // 今日の始め: the window is the seven days that end today
    val weekStart: Date = targetDate ?: Date().startOfDay()

    // 日付を文字列で保存するためにフォーマッタを準備
    fun Date.format(): String = TimeUtil.formatCompactDateTime(this)

    // 一週間の履歴を取得
    val visits = preferences.getStringSet<Set<String>>(AppStatsKeys.weeklyVisitCount, emptySet())

    // 現在日時を履歴に追加
    val visitSet: MutableSet<String> =
        visits.filter { (-6..0).map { offset -> weekStart.startOfDay(offset).format() }.toSet().contains(it) }
            .toMutableSet()
        // Entries not matching the start of a day at offset -6 through 0 from weekStart were
        // dropped above, and a same-day repeat adds nothing. For example, stored days at -8, -3
        // and -1 leave -3 and -1; today makes three, so the events fire.
        visitSet.add(weekStart.format())

    // 履歴を保存
    preferences.putStringSet(AppStatsKeys.weeklyVisitCount, visitSet)

    // 訪問数が閾値に達してなければシーケンス終了
    if (visitSet.size < 3) return

    // 閾値を超えていた場合、イベントを送信して終了
    adjustService.trackEvent(AdjustService.Event.WEEKLY_VISIT_OVER)
    firebaseLogger.sendEvent(AnalyticsEvent.Visits3DayPerWeekEvent())
  }

  @VisibleForTesting
  fun postWithDate(date: Date = Date()) {
    // Normalised to its day start, the same form post uses when no date is given.
    this.targetDate = date.startOfDay()
    post()
  }
}
