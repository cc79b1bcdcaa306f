package jp.co.weltalin.android.news.v2.domain

import result.ApiResult

/**
 * Source of the timeline notification content, returned wrapped in ApiResult.
 */
interface LocalNotificationRepository {

    fun load(): ApiResult<TimelineNotification>
}
