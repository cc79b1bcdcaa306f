/*
 * Sends one "act_pg" event that summarizes a user's action program progress. The event holds a
 * flag for each of today's goals, the number of days in the week on which each goal was met, and
 * the user's level. Nothing is sent when any of the three inputs is null. Nothing is sent before
 * setSender has supplied a YjTrendLogger. The logList field is never read here.
 */
package jp.co.weltalin.android.news.v2.app.customlogger.module

import analytics.YjTrendLogger
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramAchievement
import jp.co.weltalin.android.news.v2.domain.actionprogram.UserLevel
import jp.co.weltalin.android.news.v2.domain.actionprogram.WeeklyAchievement

/**
 * 達成状況のログ送信クラス
 */
class AchievementLogger(
    private val contentType: String,
    private val pageType: String,
    private val contentId: String = ""
) {
    companion object

    /** ログリスト  */
    private var logList = CustomLogList<CustomLogMap>()

    /** sender  */
    private var sender: YjTrendLogger? = null

    fun logAchievement(
        userLevel: UserLevel?,
        todaysAchievement: ActionProgramAchievement?,
        weeklyAchievement: WeeklyAchievement?
    ) {
        // 取得できなければ どうしようもないのでログを送らず return
        if (userLevel == null || todaysAchievement == null || weeklyAchievement == null) {
            // Partial data is not logged; the whole event is skipped.
            return
        }
        // Returning here avoids building the event map when there is nowhere to send it.
        sender ?: return
        val eventData = HashMap<String, String>().apply {
            // Each daily flag is the string "1" when achieved and "0" when not; for example,
            // reading achieved but posting not gives t_read "1" and t_post "0".
            put("t_read", if (todaysAchievement.isAchievedReadArticleCount) "1" else "0")
            put("t_good", if (todaysAchievement.isAchievedCommentThumbsUpCount) "1" else "0")
            put("t_post", if (todaysAchievement.isAchievedCommentPostsCount) "1" else "0")
            put("t_reac", if (todaysAchievement.isAchievedArticleReactionCount) "1" else "0")
            // t_clear comes from allAchieved rather than being derived from the four flags above.
            put("t_clear", if (todaysAchievement.allAchieved) "1" else "0")
            weeklyAchievement.let {
                val days = it.days
                // Each weekly value counts the entries in days whose flag is true; for example,
                // three matching entries give w_read "3".
                put("w_read", days.filter { day -> day.isAchievedReadArticleCount }.size.toString())
                put("w_good", days.filter { day -> day.isAchievedCommentThumbsUpCount }.size.toString())
                put("w_post", days.filter { day -> day.isAchievedCommentPostsCount }.size.toString())
                put("w_reac", days.filter { day -> day.isAchievedArticleReactionCount }.size.toString())
            }
            // The level is sent as the decimal string of userLevel.value.
            put("lv", userLevel.value.toString())
        }
        sender?.logEvent("act_pg", eventData)
    }

    fun setSender(sender: YjTrendLogger) {
        this.sender = sender
    }
}
