package jp.co.weltalin.android.news.v2.domain

/**
 * Cancels a posted notification by the ID it was posted with.
 */
interface NotificationCanceler {
    /**
     * 通知IDを指定して通知を取り消す
     *
     * @param notificationId キャンセル対象の通知ID
     */
    fun remove(notificationId: Int)
}
