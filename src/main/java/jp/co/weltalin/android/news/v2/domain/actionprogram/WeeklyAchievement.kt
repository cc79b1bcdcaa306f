package jp.co.weltalin.android.news.v2.domain.actionprogram

/**
 * One week of achievements, under the name that the readers and screens use.
 */
typealias WeeklyAchievement = ActionProgramWeeklyAchievement
