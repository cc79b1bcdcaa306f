package app.tracking

import android.os.Bundle

/**
 * Events sent to Firebase Analytics, each with its event name.
 */
sealed class AnalyticsEvent(val name: String, val params: Bundle? = null) {
    class Use3TimesADayEvent : AnalyticsEvent("use_3times_a_day")

    class Use10PvPerDayEvent : AnalyticsEvent("use_10pv_per_day")

    class Visits3DayPerWeekEvent : AnalyticsEvent("visits_3day_per_week")

    class Continuation30DayEvent : AnalyticsEvent("continuation_30day")

    class CommentMoreEvent : AnalyticsEvent("comment_more")

    class CommentShortDisplayEvent : AnalyticsEvent("comment_short_display")

    class ArticleDetailTimelineClick : AnalyticsEvent("article_detail_timeline_click")
}
