/*
 * Defines the closed set of analytics events. Each subclass fixes its event name, and the two
 * A/B-test events also carry a parameter Bundle built with bundleOf, which the sender passes to
 * logEvent unchanged.
 */
package app.tracking

import android.os.Bundle
import androidx.core.os.bundleOf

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

    /**
     * The label goes under the key ab_test_label. Events without arguments leave params null.
     */
    class ScrollMissedTopicsModule(abTestLabel: String) :
        AnalyticsEvent("scroll_missed_topics_module", bundleOf("ab_test_label" to abTestLabel))

    class ViewableEvent(abTestLabel: String, pattern: String) :
        AnalyticsEvent("viewable", bundleOf("ab_test_label" to abTestLabel, "pattern" to pattern))
}
