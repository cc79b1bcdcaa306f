package jp.co.weltalin.android.news.v2.app.actionprogram

import analytics.LogItem

sealed class AchievementClickTarget {
    /**
     * Log fields default to the wrapped status item's explain values, so they follow the bound
     * item.
     */
    data class UserLevelDescription(
        val userStatus: ThisWeekUserStatusViewItem,
        override val sec: String = userStatus.explain.sec,
        override val slk: String = userStatus.explain.slk
    ) : AchievementClickTarget(), LogItem

    data class UserLevelInfo(
        override val sec: String = "",
        override val slk: String = ""
    ) : AchievementClickTarget(), LogItem

    /** A tap on the chart card, which shows or hides the chart. */
    object Card : AchievementClickTarget()

    /** A tap on the button that shows the chart. */
    object Button : AchievementClickTarget()
}
