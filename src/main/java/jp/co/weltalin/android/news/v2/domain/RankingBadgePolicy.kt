/*
 * Decides whether to show the ranking badge by comparing the current time with the last ranking
 * visit, which is stored as a Long in the "badge" preferences.
 */
package jp.co.weltalin.android.news.v2.domain

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.tools.Preferences

class RankingBadgePolicy {

    fun setRankingVisitedTime() {
        Preferences(ContextUtils.getAppContext(), "badge")
            .putLong("ranking_visited", System.currentTimeMillis())
    }

    fun shouldShowRankingBadge(
        lastVisitedTime: Long = Preferences(ContextUtils.getAppContext(), "badge")
            .getLong("ranking_visited", 0L),
        currentTime: Long = System.currentTimeMillis(),
    ): Boolean {
        // Shows the badge only when strictly more than six hours have passed. With no stored visit
        // the default of 0 makes the gap huge, so the badge shows. A visit at 0h checked at
        // exactly 6h gives false.
        return currentTime - lastVisitedTime > RANKING_INTERVAL
    }

    companion object {
        const val RANKING_INTERVAL = 6 * 60 * 60 * 1000L // 6h
    }
}
