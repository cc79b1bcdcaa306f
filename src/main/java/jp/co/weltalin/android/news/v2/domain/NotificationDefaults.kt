package jp.co.weltalin.android.news.v2.domain

/**
 * Shared TimelineNotification with all six fields empty, to reuse instead of building new ones.
 */
val emptyTimelineNotification = TimelineNotification("", "", "", "", "", "")

/**
 * The defaults above under the name that their callers use, `NotificationDefaults.x()`.
 */
object NotificationDefaults {
    @JvmStatic fun getEmptyTimelineNotification(): TimelineNotification = emptyTimelineNotification
}
