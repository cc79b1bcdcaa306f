/*
 * Holds the data for today's achieved-goal row and decides whether its medal animation still needs
 * to play today.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import jp.co.weltalin.android.news.v2.ext.startOfDay
import java.util.Date

data class AchievedTodaysGoalViewItem(
        private val today: Date = Date(),
        private val dailyAnimatedDate: Date? = null,
) : ActionProgramItem() {

    fun isAnimationNeeded(): Boolean {
        val animatedDate = dailyAnimatedDate ?: return true
        // Exact Date equality: dailyAnimatedDate must equal today's startOfDay() value, or the
        // animation is requested again.
        return today.startOfDay() != animatedDate
    }
}
