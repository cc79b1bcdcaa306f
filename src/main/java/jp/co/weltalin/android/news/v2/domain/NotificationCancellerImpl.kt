/*
 * Cancels posted notifications by id through the system NotificationManager, fetched once from the
 * app context when the instance is created.
 */
package jp.co.weltalin.android.news.v2.domain

import android.app.NotificationManager
import android.content.Context
import app.context.ContextUtils

class NotificationCancellerImpl : NotificationCanceler {

    private val notificationManager =
        ContextUtils.getAppContext().getSystemService(
            Context.NOTIFICATION_SERVICE,
        ) as NotificationManager?

    override fun remove(notificationId: Int) {
        // The ?. call does nothing when the service lookup yielded null.
        notificationManager?.cancel(notificationId)
    }
}
