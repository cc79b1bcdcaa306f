/*
 * Loads the timeline notification as a single asynchronous RxJava result.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single

interface LocalNotificationRepository {

    fun load(): Single<TimelineNotification>
}
